/*
 * Fetches per-site payment and service settings from the server and turns them into
 * IncodeSiteSetting objects keyed by their Id. postData calls createRequestForAPICall and then
 * queryList, which starts the call through the main API caller with createRequest(). The JSON
 * response arrives in postSuccess. That method hands it to a ParseAsyncTask, which caches the raw
 * response_data in AppPreference and parses it off the main thread. It then reports to the
 * callback on the main thread. parseIncodeSiteSettings is static, so a cached settings string can
 * be parsed again without a controller.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetIncodeSiteSettingsAPIController extends APIController<JsonObject> {

    public GetIncodeSiteSettingsAPIController(Context context) {
        super(context);
    }

    /**
     * Builds a new controller on every call, unlike the shared instances used by the other
     * controllers here, and resets its request object before handing it out.
     */
    public static GetIncodeSiteSettingsAPIController newInstance(Context context) {
        GetIncodeSiteSettingsAPIController mAPIController = new GetIncodeSiteSettingsAPIController(context);
        mAPIController.resetRequestObject();
        return mAPIController;
    }


    /**
     * Returns an empty map, never null, when the text is not JSON or has no "value" array. Entries
     * without a non-blank Id are skipped, and a repeated Id replaces the earlier entry because
     * HashMap.put overwrites.
     */
    public static HashMap<String, IncodeSiteSetting> parseIncodeSiteSettings(String data) {
        HashMap<String, IncodeSiteSetting> dataMap = new HashMap<>();
        try {
            JSONObject mObject = new JSONObject(data);
            if (mObject.has("value") == true) {
                JSONArray jsonArray = mObject.optJSONArray("value");
                if (jsonArray != null) {
                    JSONObject jsonObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            String id = jsonObject.optString("Id");
                            // optString returns "" for a missing Id, so this check drops missing
                            // and whitespace-only ids such as "  ".
                            if (id != null && id.trim().length() > 0) {
                                // Each entry has its own try, so a bad entry only drops itself.
                                // For example, a missing Configuration makes optJSONObject return
                                // null, the next line throws, and the loop goes on with the next
                                // entry.
                                try {
                                    IncodeSiteSetting settings = new IncodeSiteSetting();
                                    settings.setId(jsonObject.optString("Id", ""));
                                    settings.setApplicationDisplayName(jsonObject.optString("ApplicationDisplayName", ""));
                                    JSONObject mConfiguration = jsonObject.optJSONObject("Configuration");
                                    settings.setConfigurationId(mConfiguration.optString("Id", ""));
                                    // MaxAllowedPayment is read as text and converted by
                                    // Functions.parseDouble, with "0.0" used when the key is
                                    // absent.
                                    settings.setMaxAllowedPayment(Functions.parseDouble(mConfiguration.optString("MaxAllowedPayment", "0.0")));
                                    settings.setAllowOverPayments(mConfiguration.optBoolean("AllowOverpayments", false));
                                    settings.setAllowPartialPayments(mConfiguration.optBoolean("AllowPartialPayments", false));
                                    settings.setAllowMultipleAccountsPerTransaction(mConfiguration.optBoolean("AllowMultipleAccountsPerTransaction", false));
                                    settings.setPendingActivityAffectsAccountBalance(mConfiguration.optBoolean("PendingActivityAffectsAccountBalance", false));
                                    settings.setAllowOnlinePayments(mConfiguration.optBoolean("AllowOnlinePayments", false));
                                    settings.setAllowAutoPayments(mConfiguration.optBoolean("AllowAutoPayments", false));
                                    settings.setRestrictDraftDateRange(mConfiguration.optBoolean("RestrictDraftDateRange", false));
                                    // When the draft day keys are absent, the allowed range
                                    // defaults to day 1 through day 28.
                                    settings.setDraftDateMinPaymentDay(mConfiguration.optInt("DraftDateMinPaymentDay", 1));
                                    settings.setDraftDateMaxPaymentDay(mConfiguration.optInt("DraftDateMaxPaymentDay", 28));
                                    settings.setEnableConnectService(mConfiguration.optBoolean("EnableConnectService", false));
                                    settings.setEnableDisconnectService(mConfiguration.optBoolean("EnableDisconnectService", false));
                                    settings.setEmailRemindersEnabled(mConfiguration.optBoolean("EmailRemindersEnabled", false));
                                    settings.setEnableNotificationsSignup(mConfiguration.optBoolean("EnableNotificationsSignup", false));
                                    // No fallback is passed here, so org.json's optString gives ""
                                    // when the key is missing.
                                    settings.setNotificationsSignupFormType(mConfiguration.optString("NotificationsSignupFormType"));
                                    settings.setShowServiceRequests(mConfiguration.optBoolean("ShowServiceRequests", false));
                                    // The map key is the untrimmed id, so " 7" and "7" would be
                                    // stored as different entries.
                                    dataMap.put(id, settings);
                                } catch (Exception e) {
                                    Print.printMessage(e);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return dataMap;
    }

    @Override
    public void queryList() {
        // Any request already held in service is cancelled before a new one replaces it.
        cancelWebService();
        service = WebServiceController.getInstance(context)
                .createGetMainAPICaller()
                .callURL(APIConstant.getIncodeSiteSetting(), createRequest());
    }

    @Override
    protected void postSuccess(JsonObject responseObject) {
        try {
            // A new task is built for each response because an AsyncTask instance can be executed
            // only once.
            ParseAsyncTask asyncTask = new ParseAsyncTask();
            asyncTask.setAPIController(this);
            // The task captures the callback as it is at this moment, so a later change to the
            // controller's callback does not reach a parse already in flight.
            asyncTask.setCallback(callback);
            asyncTask.execute(responseObject);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Returns this so callers can chain further calls after starting the request.
     */
    public GetIncodeSiteSettingsAPIController postData() {
        createRequestForAPICall();
        queryList();
        return this;
    }

    // Post Request
    public HashMap<String, RequestBody> createRequestForAPICall() {
        JSONObject mJsonObject = new JSONObject();

        try {
            mJsonObject.put("city_id", Utils.city_UDID);
            mJsonObject.put("device_id", Constants.android_DeviceId);
            mJsonObject.put("api_version", "5.4");
            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
                mJsonObject.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
            } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
                mJsonObject.put("session_key", AppPreference.getInstance(context).getSessionId());
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }

        HashMap<String, RequestBody> createRequest = createRequest();
        // The whole JSON payload travels as one multipart part rather than one part per field.
        createRequest.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), mJsonObject.toString()));

        return createRequest;
    }

    /**
     * Static nested task, so it holds no hidden reference to an outer instance. setAPIController
     * and setCallback must both be called before execute, because doInBackground and onPostExecute
     * use them without checks.
     */
    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, HashMap<String, IncodeSiteSetting>> {
        private GetIncodeSiteSettingsAPIController APIController;
        private WebControllerCallback callback;
        private String responseMessage;

        @Override
        protected HashMap<String, IncodeSiteSetting> doInBackground(JsonObject... jsonObjects) {
            responseMessage = "";
            // responseCode starts at 0, so a response without response_code is treated as a
            // failure.
            int responseCode = 0;
            JsonObject mObject = jsonObjects[0];

            if (mObject.has("response_code")) {
                responseCode = mObject.get("response_code").getAsInt();
            }
            if (mObject.has("response_message")) {
                responseMessage = mObject.get("response_message").getAsString();
            }

            // Only code 1 with response_data counts as success. The raw data is saved to
            // preferences before parsing, so it is cached even if parsing yields an empty map. An
            // empty map is still non-null and is reported as success.
            if (responseCode == 1 && mObject.has("response_data")) {
                // toString on the Gson element gives JSON text, which parseIncodeSiteSettings
                // reads again with org.json.
                String dataString = mObject.get("response_data").toString();
                AppPreference.getInstance(APIController.getContext()).saveIncodeSiteSettings(dataString);
                return parseIncodeSiteSettings(dataString);
            }
            return null;
        }

        @Override
        protected void onPostExecute(HashMap<String, IncodeSiteSetting> dataMap) {
            // A null result marks failure, and responseMessage may be "" if the server sent no
            // response_message.
            if (dataMap != null) {
                callback.postSuccess(dataMap);
            } else {
                callback.postFail(getAPIController(), responseMessage);
            }
        }

        public WebControllerCallback getCallback() {
            return callback;
        }

        public void setCallback(WebControllerCallback callback) {
            this.callback = callback;
        }

        public GetIncodeSiteSettingsAPIController getAPIController() {
            return APIController;
        }

        public void setAPIController(GetIncodeSiteSettingsAPIController apiController) {
            this.APIController = apiController;
        }
    }
}
