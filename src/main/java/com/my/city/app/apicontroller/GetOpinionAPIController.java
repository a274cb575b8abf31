/*
 * Fetches the opinion list and forwards the raw response JSON text to the callback. getController
 * returns one shared instance with its context and request reset. postData then cancels any
 * running call and sends the request built by createRequest().
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

public class GetOpinionAPIController extends APIController<JsonObject> {
    /**
     * Shared instance reused by every caller of getController.
     */
    private static GetOpinionAPIController controller;

    public GetOpinionAPIController(Context context) {
        super(context);
    }

    public static GetOpinionAPIController getController(Context context) {
        if (controller == null) {
            controller = new GetOpinionAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    /**
     * Works on the shared static instance, so getController must have run first.
     */
    public GetOpinionAPIController postData() {
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context)
                .createOpinionAPICaller()
                .getOpinions(APIConstant.getOpinionListAPI(), createRequest());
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
}
