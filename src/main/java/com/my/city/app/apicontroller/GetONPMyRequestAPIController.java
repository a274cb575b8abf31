/*
 * Requests one page of the user's ONP requests and passes the raw response JSON text to the
 * callback. getController returns one shared instance, and postData stores the index and count
 * before sending. Every parameter, including the session key, is packed into one JSON string sent
 * as the single "onp_request" multipart part.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class GetONPMyRequestAPIController extends APIController<JsonObject> {
    /**
     * Shared instance reused by every caller of getController.
     */
    private static GetONPMyRequestAPIController controller;

    public GetONPMyRequestAPIController(Context context) {
        super(context);
    }

    /**
     * Stored as strings so the no-argument queryList can repeat the last page request.
     */
    private String index;
    private String countPerRequest;

    @Override
    public void queryList() {
        queryList(index, countPerRequest);
    }

    public static GetONPMyRequestAPIController getController(Context context) {
        if (controller == null) {
            controller = new GetONPMyRequestAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    /**
     * Works on the shared static instance, so getController must have run first.
     */
    public GetONPMyRequestAPIController postData(String index, String countPerRequest) {
        controller.queryList(index, countPerRequest);
        return this;
    }

    private void queryList(String index, String countPerRequest) {
        this.index = index;
        this.countPerRequest = countPerRequest;
        cancelWebService();
        service = WebServiceController.getInstance(context)
                .createONPAPICaller()
                .getMyONPRequest(APIConstant.getOnpMyRequestAPI(), createRequest(index, countPerRequest));
    }

    @Override
    public void postSuccess(JsonObject mObject) {
        try {
            if (callback != null) {
                callback.postSuccess(mObject.toString());
            }
        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("");
        }
    }

    private void sendPostFailCallback(JsonObject mObject) {
        try {
            if (mObject.has("response_message")) {
                postCallbackFail(mObject.get("response_message").getAsString());
            }
        } catch (Exception e) {
            postCallbackFail("Something went wrong.");
        }
    }

    /**
     * Returns an empty map when building the JSON fails, since the part is added only at the end
     * of the try.
     */
    private HashMap<String, RequestBody> createRequest(String index, String countPerRequest) {
        HashMap<String, RequestBody> mHashMap = new HashMap<>();
        JSONObject mJsonObject = new JSONObject();
        try {
            // The "" + prefix turns a null index or count into the text "null" instead of failing.
            mJsonObject.put("index", "" + index);
            mJsonObject.put("count", "" + countPerRequest);
            // The menu id comes from Constants.parent_id rather than from a parameter.
            mJsonObject.put("menu_id", Constants.parent_id);
            mJsonObject.put("city_id", Utils.city_UDID);
            mJsonObject.put("deviceuid", Constants.android_DeviceId);
            mJsonObject.put("api_version", "5.4");
            // The session key prefers the web login session, then the stored session id, and each
            // requires a logged-in user.
            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
                mJsonObject.put("sessionkey", AppPreference.getInstance(context).getWebLoginSession());
            } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
                mJsonObject.put("sessionkey", AppPreference.getInstance(context).getSessionId());
            }
            mHashMap.put("onp_request", RequestBody.create(MediaType.parse("multipart/form-data"), mJsonObject.toString()));
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return mHashMap;
    }
}
