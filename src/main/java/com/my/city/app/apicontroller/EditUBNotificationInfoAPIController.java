/*
 * Posts one account's notification settings as a single POST_JSON form part. It tells the callback
 * whether the server answered OK. newInstance creates a new controller for every request.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utilitybilling.model.UBNotificationInfo;

import org.json.JSONObject;

/**
 * Saves the notification settings of a utility billing account; true when the server took them.
 */
public class EditUBNotificationInfoAPIController extends APIController<JsonObject> {

    public EditUBNotificationInfoAPIController(Context context) {
        super(context);
    }

    public static EditUBNotificationInfoAPIController newInstance(Context context) {
        EditUBNotificationInfoAPIController controller = new EditUBNotificationInfoAPIController(context);
        controller.resetRequestObject();
        return controller;
    }

    public EditUBNotificationInfoAPIController postData(String accountNumber, String accountIdentifier, UBNotificationInfo info) {
        try {
            // Starts from the common post JSON that WebServiceController builds for this context,
            // then adds the account fields.
            JSONObject json = WebServiceController.createPostJson(context);
            json.put("accountNumber", accountNumber);
            json.put("accountIdentifier", accountIdentifier);
            // Gson turns the settings into JSON, which is nested as an object, not a string, under
            // notification_info.
            json.put("notification_info", new JSONObject(new Gson().toJson(info)));
            addPart("POST_JSON", json.toString());
        } catch (Exception e) {
            Print.printMessage(e);
        }
        queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller()
                .callURL(APIConstant.getEditUBNotificationInfoAPI(), createRequest());
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        // The callback gets the Boolean result of isOKEY rather than the reply itself, and it must
        // be set before the reply arrives.
        callback.postSuccess(WebServiceController.isOKEY(jsonObject));
    }
}
