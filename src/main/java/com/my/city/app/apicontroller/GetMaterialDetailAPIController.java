/*
 * Fetches the detail for one material, identified by material id and menu id, and delivers it to
 * the callback as a single Recycle object. getController returns one shared instance with its
 * context and request reset. postData stores the ids, cancels any running call and sends the
 * multipart request. postSuccess wraps only the first element of response_data, and any error ends
 * in postFail with the server message or a generic one.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Recycle;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GetMaterialDetailAPIController extends APIController<JsonObject> {
    /**
     * Shared instance reused by every caller of getController.
     */
    private static GetMaterialDetailAPIController controller;

    public GetMaterialDetailAPIController(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Kept so the no-argument queryList can resend the last detail request.
     */
    private String material_id;
    private String ITEM_MENU_ID;

    @Override
    public void queryList() {
        queryMaterialList(material_id, ITEM_MENU_ID);
    }

    public static GetMaterialDetailAPIController getController(Context context) {
        if (controller == null) {
            controller = new GetMaterialDetailAPIController(context);
        }
        controller.resetRequestObject();
        controller.context = context;
        return controller;
    }

    /**
     * Works on the shared static instance, so getController must have run first.
     */
    public GetMaterialDetailAPIController postData(String material_id, String ITEM_MENU_ID) {
        controller.queryMaterialList(material_id, ITEM_MENU_ID);
        return this;
    }

    private void queryMaterialList(String material_id, String ITEM_MENU_ID) {
        this.material_id = material_id;
        this.ITEM_MENU_ID = ITEM_MENU_ID;
        cancelWebService();
        service = WebServiceController.getInstance(context)
                .createMaterialAPICaller()
                .getMaterialDetail(APIConstant.getMaterialDetailAPI(), createRequest(ITEM_MENU_ID, material_id.trim()));
    }

    @Override
    protected void postSuccess(JsonObject mObject) {
        try {
            if (WebServiceController.isOKEY(mObject)) {
                Recycle mRecycle = new Recycle();
                // Only the first item of response_data is used, and an empty array throws into the
                // handler below.
                mRecycle.setData(mObject.getAsJsonArray("response_data").get(0).getAsJsonObject());
                callback.postSuccess(mRecycle);
            } else {
                callback.postFail(this, mObject.get("response_message").getAsString());
            }
        } catch (Exception e) {
            // On an exception, the server's response_message is tried first. If that cannot be
            // read either, the generic message is sent instead.
            try {
                callback.postFail(this, mObject.get("response_message").getAsString());
            } catch (Exception mE) {
                Print.log(mE);
                callback.postFail(this, "Something went wrong.");
            }
        }
    }

    /**
     * Builds one multipart part per field. The session key prefers the web login session, then the
     * stored session id, and is sent only for a logged-in user.
     */
    private HashMap<String, RequestBody> createRequest(String ITEM_MENU_ID, String material_id) {
        HashMap<String, RequestBody> mHashMap = new HashMap<>();
        mHashMap.put("city_id", RequestBody.create(MediaType.parse("multipart/form-data"), Utils.city_UDID));
        mHashMap.put("api_version", RequestBody.create(MediaType.parse("multipart/form-data"), "5.4"));
        mHashMap.put("menu_id", RequestBody.create(MediaType.parse("multipart/form-data"), ITEM_MENU_ID));
        mHashMap.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), "" + Constants.android_DeviceId));
        mHashMap.put("material_id", RequestBody.create(MediaType.parse("multipart/form-data"), material_id));
        if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
            mHashMap.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getWebLoginSession()));
        } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
            mHashMap.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getSessionId()));
        }
        return mHashMap;
    }
}
