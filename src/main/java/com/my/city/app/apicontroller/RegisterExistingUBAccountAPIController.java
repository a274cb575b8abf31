/*
 * Sends the parameters read from a QR code to register an existing utility billing account and
 * builds an Account from the reply. postData merges the caller's map into the standard POST_JSON
 * fields and sends at once. On response_code 1, postSuccess converts response_data from a Gson
 * object into an org.json object and passes it to parseAccount. Otherwise the server's message
 * goes to postFail.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;

import java.util.Map;

import org.json.JSONObject;

/**
 * Links an existing utility billing account from the parameters of its QR code.
 */
public class RegisterExistingUBAccountAPIController extends APIController<JsonObject> {

    public RegisterExistingUBAccountAPIController(Context context) {
        super(context);
    }

    public static RegisterExistingUBAccountAPIController newInstance(Context context) {
        RegisterExistingUBAccountAPIController controller = new RegisterExistingUBAccountAPIController(context);
        controller.resetRequestObject();
        return controller;
    }

    public RegisterExistingUBAccountAPIController postData(Map<String, String> params) {
        try {
            JSONObject json = WebServiceController.createPostJson(context);
            // Entries are put after the standard fields. A key such as city_id in the map
            // therefore replaces the standard value.
            for (Map.Entry<String, String> param : params.entrySet()) {
                json.put(param.getKey(), param.getValue());
            }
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
                .callURL(APIConstant.getRegisterExistingUBAccountAPI(), createRequest());
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try {
            if (WebServiceController.isOKEY(jsonObject)) {
                // A missing response_data makes getAsJsonObject return null, and a non-object
                // value throws. Both land in the catch and report the generic failure.
                callback.postSuccess(parseAccount(new JSONObject(jsonObject.getAsJsonObject("response_data").toString())));
            } else {
                callback.postFail(this, jsonObject.get("response_message").getAsString());
            }
        } catch (Exception e) {
            Print.printMessage(e);
            callback.postFail(this, "Something went wrong.");
        }
    }

    /**
     * optString returns an empty string for an absent key, so every field is set even on a sparse
     * reply. Only accountType has its own fallback, Account.UB_ACCOUNT. The whole object is kept
     * as raw data for fields not copied here.
     */
    private static Account parseAccount(JSONObject data) {
        Account account = new Account();
        account.setAccountType(data.optString("accountType", Account.UB_ACCOUNT));
        account.setAccountNumber(data.optString("accountNumber"));
        account.setAccountIdentifier(data.optString("accountIdentifier"));
        account.setUserEmail(data.optString("userEmail"));
        account.setCityOfService(data.optString("cityOfService"));
        account.setServiceAddress(data.optString("serviceAddress"));
        account.setServiceAddressCity(data.optString("serviceAddressCity"));
        account.setServiceAddressState(data.optString("serviceAddressState"));
        account.setServiceAddressZip(data.optString("serviceAddressZip"));
        account.setStatus(data.optString("status"));
        account.setRawData(data);
        return account;
    }
}
