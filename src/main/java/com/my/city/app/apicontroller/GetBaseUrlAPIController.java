/*
 * Posts the device id and API version to the fixed token URL. On a good reply it stores
 * response_data as the app token and sets UILApplication.BASE_URL from it. Callers register
 * TokenCallbacks. When the call ends in success, failure or a network error, every callback
 * registered so far is taken, told and removed, so each one hears a single outcome. An expired
 * token is reported as a failure.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.beans.AppToken;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the API base URL and token from the fixed token URL. Everyone waiting on the running
 * call is told of its outcome.
 */
public class GetBaseUrlAPIController extends APIController<JsonObject> {
    public static final String TOKEN_URL = "https://api.townservices.example/token/get_baseurl";
    private final List<TokenCallback> tokenCallbacks = new ArrayList<>();

    public interface TokenCallback {
        void onSuccess();

        void onFail();

        void onNetworkError();
    }

    public GetBaseUrlAPIController(Context context) {
        super(context);
    }

    public static GetBaseUrlAPIController getController(Context context) {
        // Each call gets a new controller built on the application context rather than the
        // caller's context.
        GetBaseUrlAPIController controller = new GetBaseUrlAPIController(context.getApplicationContext());
        controller.resetRequestObject();
        return controller;
    }

    public GetBaseUrlAPIController postData() {
        addPart("device_id", "" + Constants.android_DeviceId);
        addPart("api_version", "5.4");
        queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(TOKEN_URL, createRequest());
    }

    public void registerCallback(TokenCallback tokenCallback) {
        // Null callbacks are skipped, so the dispatch loops need no null checks.
        if (tokenCallback != null) {
            tokenCallbacks.add(tokenCallback);
        }
    }

    public APIController<JsonObject> startWebService(TokenCallback tokenCallback) {
        registerCallback(tokenCallback);
        // The callback is registered before the call starts, so it is already in the list when the
        // outcome is sent out.
        return startWebService(new WebControllerCallback() {
            @Override
            public void pre() {
            }

            @Override
            public void postSuccess(Object result) {
                for (TokenCallback c : takeCallbacks()) c.onSuccess();
            }

            @Override
            public void postFail(APIController controller, String message) {
                for (TokenCallback c : takeCallbacks()) c.onFail();
            }

            @Override
            public void onNetworkError() {
                for (TokenCallback c : takeCallbacks()) c.onNetworkError();
            }

            @Override
            public void onTokenExp() {
                postFail(GetBaseUrlAPIController.this, "");
            }
        });
    }

    private List<TokenCallback> takeCallbacks() {
        // Copying before clearing means a callback that registers again during dispatch waits for
        // the next call. It also means the list is not changed while it is being looped over.
        List<TokenCallback> callbacks = new ArrayList<>(tokenCallbacks);
        tokenCallbacks.clear();
        return callbacks;
    }

    /**
     * Keeps the reply's response_data as the app token and takes the base URL from it.
     */
    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try {
            JsonObject data = jsonObject.getAsJsonObject("response_data");
            // Success needs an OK status and a response_data that has maindomainurl. Anything else
            // fails with the server's response_message, or an empty message when there is none.
            if (WebServiceController.isOKEY(jsonObject) && data != null && data.has("maindomainurl")) {
                AppPreference.getInstance(context).saveAppToken(data.toString());
                // The reset comes after the new token is saved and before getInstance is called,
                // so the base URL is read from the newly stored token.
                AppToken.reset();
                UILApplication.BASE_URL = AppToken.getInstance(context).getBaseURLForAPI();
                postCallbackSuccess(data);
            } else {
                postCallbackFail(jsonObject.has("response_message") ? jsonObject.get("response_message").getAsString() : "");
            }
        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("Something went wrong.");
        }
    }
}
