/*
 * Submits a new opinion through postFile, sending the caller's parts with fileBodyObject as the
 * file part. The raw reply goes back to the callback as a string, with no response_code check.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

/**
 * Submits a new opinion with its zipped background picture; the reply goes to the caller raw.
 */
public class SubmitOpinionAPIController extends APIController<JsonObject> {
    private static SubmitOpinionAPIController controller;

    public SubmitOpinionAPIController(Context context) {
        super(context);
    }

    /**
     * Every caller shares this static instance. The context is replaced and resetRequestObject
     * runs on each call, so the opinion's parts and file must be added after this returns and
     * before postData sends them.
     */
    public static SubmitOpinionAPIController getController(Context context) {
        if (controller == null) {
            controller = new SubmitOpinionAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public SubmitOpinionAPIController postData() {
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller()
                .postFile(APIConstant.getSubmitOpinionAPI(), createRequest(), fileBodyObject);
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try {
            if (callback != null) {
                callback.postSuccess(jsonObject.toString());
            }
        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("");
        }
    }
}
