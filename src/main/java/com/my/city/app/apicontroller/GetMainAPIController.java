/*
 * Requests the initial database cache data from the server and passes the raw response JSON text
 * to the callback. getController keeps one shared instance, and each call sets the caller's
 * context and resets its request object. queryList cancels any running call and sends the
 * multipart fields built by createRequestObject. Those fields carry the city, device, stored DB
 * timestamp and an optional session key.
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

/**
 * The controller to get initial data base
 */
public class GetMainAPIController extends APIController<JsonObject> {
    /**
     * One instance is shared by every caller, and whichever caller last called getController sets
     * the context it uses.
     */
    private static GetMainAPIController controller;

    public GetMainAPIController(Context context) {
        super(context);
    }

    public static GetMainAPIController getController(Context context) {
        if (controller == null) {
            controller = new GetMainAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    /**
     * Works on the shared static instance, so getController must have run first.
     */
    public GetMainAPIController postData() {
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context)
                .createGetMainAPICaller()
                .getMain(APIConstant.getDatabaseCacheUrl(), createRequest());
    }

    @Override
    public void postSuccess(JsonObject mObject) {
        try {
            if (callback != null) {
                callback.postSuccess(mObject.toString());
            }
        } catch (Exception e) {
            Print.log(e);
            // If the callback itself throws, the failure path is taken with an empty message.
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

    @Override
    public HashMap<String, RequestBody> createRequest() {
        return createRequestObject(context);
    }

    /**
     * Each value becomes its own multipart part. The "" + prefix turns a null device id into the
     * text "null" rather than failing.
     */
    public static HashMap<String, RequestBody> createRequestObject(Context context) {
        HashMap<String, RequestBody> mHashMap = new HashMap<>();
        mHashMap.put("city_id", RequestBody.create(MediaType.parse("multipart/form-data"), Utils.city_UDID));
        mHashMap.put("api_version", RequestBody.create(MediaType.parse("multipart/form-data"), "5.4"));
        mHashMap.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), "" + Constants.android_DeviceId));
        mHashMap.put("deviceuid", RequestBody.create(MediaType.parse("multipart/form-data"), "" + Constants.android_DeviceId));
        // Sends the DB API timestamp stored in AppPreference with the request.
        mHashMap.put("timestamp", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getDBApiTimestamp()));
        mHashMap.put("app_type", RequestBody.create(MediaType.parse("multipart/form-data"), "1"));
        // The session key prefers the web login session, then the stored session id, and each
        // requires a logged-in user. Otherwise no sessionkey part is sent.
        if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
            mHashMap.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getWebLoginSession()));
        } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
            mHashMap.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getSessionId()));
        }
        return mHashMap;
    }
}
