/*
 * Builds a JSON request for one page of reports and sends it as a single multipart part named
 * report_request. postData replaces the request field and calls queryList at once. queryList reads
 * only that field, so running it again repeats the last page requested. The reply reaches the
 * callback as a string, with no response_code check.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Pages through reports: the user's own, or with a point the public ones nearest to it. The reply
 * goes to the caller raw.
 */
public class GetReportListAPIController extends APIController<JsonObject> {
    /**
     * Kept between calls so queryList can resend it. Each postData replaces it with a new object.
     */
    private JSONObject request = new JSONObject();

    public GetReportListAPIController(Context context) {
        super(context);
    }

    /** latitude/longitude null: the reports of this device or user. */
    public GetReportListAPIController postData(int index, int count, Double latitude, Double longitude) {
        try {
            request = new JSONObject().put("index", index).put("count", count).put("menu_id", Constants.ITEM_MENU_ID)
                    .put("city_id", Utils.city_UDID).put("deviceuid", Constants.android_DeviceId).put("api_version", "5.4");
            // For example, postData(0, 20, 40.7, -74.0) adds latitude 40.7 and longitude -74.0
            // beside index 0 and count 20. With latitude null, neither coordinate is sent.
            if (latitude != null) request.put("latitude", latitude).put("longitude", longitude);
            AppPreference pref = AppPreference.getInstance(context);
            // Same precedence as WebServiceController.getSessionKey: the web login session wins,
            // and both branches need a logged-in user.
            if (pref.isHasWebLoginSession() && pref.isUserLogin()) {
                request.put("sessionkey", pref.getWebLoginSession());
            } else if (pref.hasSessionData() && pref.isUserLogin()) {
                request.put("sessionkey", pref.getSessionId());
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
        queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        HashMap<String, RequestBody> parts = new HashMap<>();
        parts.put("report_request", RequestBody.create(MediaType.parse("multipart/form-data"), request.toString()));
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getReportListAPI(), parts);
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        if (callback != null) callback.postSuccess(jsonObject.toString());
    }
}
