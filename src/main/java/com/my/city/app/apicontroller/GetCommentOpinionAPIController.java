/*
 * Fetches one page of opinion comments through the opinion caller and returns the reply to the
 * callback as a JSON string. A caller takes the shared instance from getController, adds its
 * parts, and then calls postData. queryList builds the multipart request from those parts and
 * stores the Retrofit call in service.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

/**
 * Loads one page of an opinion's comments; the caller adds the parts and gets the raw reply.
 */
public class GetCommentOpinionAPIController extends APIController<JsonObject> {
    private static GetCommentOpinionAPIController controller;

    public GetCommentOpinionAPIController(Context context) {
        super(context);
    }

    /**
     * One static instance serves every caller. Each call swaps in the new context and runs
     * resetRequestObject before the caller adds parts, so postData must come only after the parts
     * for this page are in place.
     */
    public static GetCommentOpinionAPIController getController(Context context) {
        if (controller == null) {
            controller = new GetCommentOpinionAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public GetCommentOpinionAPIController postData() {
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createOpinionAPICaller()
                .getComments(APIConstant.getOpinionCommentAPI(), createRequest());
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
