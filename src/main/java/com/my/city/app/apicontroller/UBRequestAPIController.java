package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.utils.UILApplication;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Posts one utility billing request (accounts, payment methods, payment, service request) as POST_JSON to
 * the URL given; the callback gets the reply's response_data.
 */
public class UBRequestAPIController extends APIController<JsonObject> {
    /**
     * As given by the caller, then rewritten by queryList on every send.
     */
    private String url;

    public UBRequestAPIController(Context context) {
        super(context);
    }

    public static UBRequestAPIController newInstance(Context context) {
        UBRequestAPIController controller = new UBRequestAPIController(context);
        controller.resetRequestObject();
        return controller;
    }

    public UBRequestAPIController postData(String url, JSONObject fields) {
        this.url = url;
        try {
            JSONObject json = WebServiceController.createPostJson(context);
            // Caller fields are copied over the standard ones; a field of the same name replaces
            // it.
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.put(key, fields.get(key));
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
        // Built again once the token call has set the base URL: the endpoint name is kept, the base renewed.
        url = UILApplication.BASE_URL + url.substring(url.lastIndexOf('/') + 1);
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(url, createRequest());
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        if (WebServiceController.isOKEY(jsonObject)) {
            // The callback gets response_data as a JsonElement, or null when the reply has none.
            callback.postSuccess(jsonObject.get("response_data"));
        } else {
            callback.postFail(this, jsonObject.has("response_message") ? jsonObject.get("response_message").getAsString() : "Something went wrong.");
        }
    }
}
