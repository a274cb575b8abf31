/*
 * Sends a business check-in through one shared controller. getController rebinds the context and
 * clears the parts, callers add parts, postData builds the call and startWebService sends it. The
 * raw JSON reply goes to the callback as a string.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

public class BuzzCheckInAPIController extends APIController<JsonObject> {
    /**
     * One instance serves all callers. Each getController call replaces its context and drops any
     * parts that have not been sent yet.
     */
    private static BuzzCheckInAPIController controller;

    public BuzzCheckInAPIController(Context context) {
        super(context);
    }

    public static BuzzCheckInAPIController getController(Context context) {
        if (controller == null) {
            controller = new BuzzCheckInAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public BuzzCheckInAPIController postData(){
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();

        service = WebServiceController.getInstance(context).createBusinessAPICaller().checkIn(APIConstant.getBuzzCheckInURL(), createRequest());
    }


    @Override
    public void postSuccess(JsonObject jsonObject) {
        try{
            if(callback != null){
                callback.postSuccess(jsonObject.toString());
            }
        }catch (Exception e){
            Print.log(e);
            postCallbackFail("");
        }
    }
}
