/*
 * Asks the server for a utility billing account's notification settings and turns a successful
 * reply into a UBNotificationInfo. Each newInstance call gives a fresh controller with a reset
 * request. postData adds the standard POST_JSON fields plus the account number and identifier,
 * then sends at once. A response_code other than 1 passes the server's response_message to
 * postFail.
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
 * Reads the notification settings of a utility billing account.
 */
public class GetUBNotificationInfoAPIController extends APIController<JsonObject> {

    public GetUBNotificationInfoAPIController(Context context) {
        super(context);
    }

    public static GetUBNotificationInfoAPIController newInstance(Context context) {
        GetUBNotificationInfoAPIController controller = new GetUBNotificationInfoAPIController(context);
        controller.resetRequestObject();
        return controller;
    }

    public GetUBNotificationInfoAPIController postData(String accountNumber, String accountIdentifier) {
        try {
            JSONObject json = WebServiceController.createPostJson(context);
            json.put("accountNumber", accountNumber);
            json.put("accountIdentifier", accountIdentifier);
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
                .callURL(APIConstant.getUBNotificationInfoAPI(), createRequest());
    }

    /**
     * response_data holds the settings in the model's own field names, as the edit call sends them.
     */
    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try {
            if (WebServiceController.isOKEY(jsonObject)) {
                callback.postSuccess(new Gson().fromJson(jsonObject.get("response_data"), UBNotificationInfo.class));
            } else {
                callback.postFail(this, jsonObject.get("response_message").getAsString());
            }
        } catch (Exception e) {
            Print.printMessage(e);
            callback.postFail(this, "Something went wrong.");
        }
    }
}
