/*
 * Sends this device's identifiers, push token, model, OS and, when known, its location to the
 * device register API as form parts, then passes the reply to the callback as a JSON string.
 * getController keeps one static instance, swapping in the caller's context and clearing the
 * request each time. A new call therefore reuses that instance, and queryList cancels any service
 * already in flight before starting.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.location.Location;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

/**
 * Registers this device and its push token with the city's server.
 */
public class DeviceRegisterAPIController extends APIController<JsonObject> {
    private static DeviceRegisterAPIController controller;

    public DeviceRegisterAPIController(Context context) {
        super(context);
    }

    public static DeviceRegisterAPIController getController(Context context) {
        if (controller == null) {
            controller = new DeviceRegisterAPIController(context);
        }
        controller.context = context;
        // Clears parts left over from the shared instance's last use, so postData starts from an
        // empty request.
        controller.resetRequestObject();
        return controller;
    }

    public DeviceRegisterAPIController postData() {
        addPart("city_id", "" + Utils.city_UDID);
        addPart("api_version", "5.4");
        addPart("device_id", "" + Constants.android_DeviceId);
        addPart("device_token", "" + Constants.device_Token);
        addPart("device_type", "android");
        addPart("model", "" + Constants.android_ModelId);
        addPart("os_version", "" + Constants.android_VERSION);
        addPart("manufacturer", "" + Constants.device_manufacturer);
        Location location = UILApplication.getCurrentLocation(context);
        // Latitude and longitude are sent only when a current location is available. Otherwise
        // those parts are left out.
        if (location != null) {
            addPart("latitude", "" + location.getLatitude());
            addPart("longitude", "" + location.getLongitude());
        }
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller()
                .callURL(APIConstant.getDeviceRegisterAPI(), createRequest());
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try {
            if (callback != null) {
                // The reply object reaches the callback turned back into a string. Any exception
                // thrown there is only logged.
                callback.postSuccess(jsonObject.toString());
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }
}
