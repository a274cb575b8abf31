/*
 * Registers or edits a utility-billing autopay. postData builds one POST_JSON form part holding
 * the city, device, API version, pay day, source and account, plus a session key when the user is
 * logged in. queryList then picks the register or edit endpoint from mode. Replies pass through
 * the base class to postSuccess. ParseAsyncTask parses them off the main thread into a UBAutoPay
 * and hands that to the callback, or fails with the server's message.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.model.UBAutoPay;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class AddUpdateAutoPayAPIController extends APIController<JsonObject> {

    /**
     * Mode values choose the endpoint in queryList; a new controller uses MODE_ADD.
     */
    public static final String MODE_ADD = "mode_add_autopay";
    public static final String MODE_UPDATE = "mode_update_autopay";
    private String mode = MODE_ADD;

    public AddUpdateAutoPayAPIController(Context context) {
        super(context);
    }

    public static AddUpdateAutoPayAPIController newInstance(Context context) {
        AddUpdateAutoPayAPIController controller = new AddUpdateAutoPayAPIController(context);
        controller.resetRequestObject();
        return controller;
    }

    @Override
    public void queryList() {
        // Any earlier clone is cancelled before service is replaced, so a stale call cannot
        // deliver a result to the callback.
        cancelWebService();

        String urlType = APIConstant.getRegisterAutoPayAPI();
        // The comparison ignores case. Any mode other than MODE_UPDATE uses the register endpoint.
        if(mode.equalsIgnoreCase(MODE_ADD))
            urlType =   APIConstant.getRegisterAutoPayAPI();
        else if(mode.equalsIgnoreCase(MODE_UPDATE))
            urlType =   APIConstant.getEditAutoPayAPI();

        // This only builds the call. It goes out when startWebService is called.
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(urlType, createRequest());
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try{
            ParseAsyncTask asyncTask = new ParseAsyncTask();
            asyncTask.setAPIController(this);
            asyncTask.setCallback(callback);
            asyncTask.execute(jsonObject);
        }catch (Exception e){
            Print.printMessage(e);
        }
    }

    /**
     * Builds the request parts and the call but does not send them; the caller starts the
     * controller afterwards.
     */
    public AddUpdateAutoPayAPIController postData(int payDay, String sourceId, Account account) {
         createRequestForAPICall(payDay, sourceId, account);
        queryList();
        return this;
    }

    public HashMap<String, RequestBody> createRequestForAPICall(int payDay, String sourceId, Account account) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("city_id", Utils.city_UDID);
            jsonObject.put("device_id", Constants.android_DeviceId);
            jsonObject.put("api_version", "5.4");
            jsonObject.put("day", payDay);
            jsonObject.put("sourceId",sourceId);
            // With a null account, accountIdentifier is left out of the payload.
            if(account !=null ){
                jsonObject.put("accountIdentifier",account.getAccountNumber());
            }
            // A web-login session key is used before the app session id. No session_key is sent
            // unless the user is logged in.
            if(AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()){
                jsonObject.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
            }else if(AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
                jsonObject.put("session_key", AppPreference.getInstance(context).getSessionId());
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }
        // Other parts already added to the shared map are sent together with POST_JSON.
        HashMap<String, RequestBody> request = createRequest();
        RequestBody requestBodyJson = RequestBody.create(MediaType.parse("multipart/form-data"), jsonObject.toString());
        request.put("POST_JSON", requestBodyJson);

        return request;
    }

    public void setMode(String mode){
        this.mode = mode;
    }

    public String getMode(){
        return mode;
    }

    /**
     * Missing fields take the opt defaults, an empty string or 0. Null or empty input returns an
     * empty UBAutoPay.
     */
    public static UBAutoPay parseAutoPayInfo(String jsonObject){
        UBAutoPay autoPay = new UBAutoPay();
        if(jsonObject!=null && !TextUtils.isEmpty(jsonObject)){
            try {
                JSONObject object = new JSONObject(jsonObject);
                autoPay.setUserEmail(object.optString("userName"));
                autoPay.setAccountIdentifier(object.optString("accountIdentifier"));
                autoPay.setSourceId(object.optString("sourceId"));
                autoPay.setPaymentDay(object.optInt("paymentDay"));
            }catch (Exception ex){
                Print.printMessage(ex.getMessage());
            }
        }
        return autoPay;
    }

    //Async Task
    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, UBAutoPay> {
        private String responseMessage;
        private AddUpdateAutoPayAPIController apiController;
        private WebControllerCallback callback;

        @Override
        protected UBAutoPay doInBackground(JsonObject... jsonObject) {
            responseMessage = "";
            UBAutoPay autoPay = new UBAutoPay();
            // A reply without response_code counts as 0 and therefore fails.
            int responseCode = 0;
            JsonObject jobj = jsonObject[0];
            if(jobj.has("response_code")){
                responseCode = jobj.get("response_code").getAsInt();
            }
            if(jobj.has("response_message")){
                responseMessage = jobj.get("response_message").getAsString();
            }
            if(responseCode == 1){
                if(jobj.has("response_data")){
                    try{
                        // If response_data cannot be read, the exception is printed and the empty
                        // UBAutoPay created above is still returned as success.
                        autoPay = parseAutoPayInfo(jobj.getAsJsonObject("response_data").toString());
                    }catch (Exception e){
                        Print.printMessage(e);
                    }
                }else{
                    return null;
                }
            }else{
                return null;
            }
            return autoPay;
        }

        @Override
        protected void onPostExecute(UBAutoPay payment) {
            // Runs on the main thread; the callback set by postSuccess has to be non-null.
            if(payment != null) {
                callback.postSuccess(payment);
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

        public void setAPIController(AddUpdateAutoPayAPIController apiController) {
            this.apiController = apiController;
        }

        public AddUpdateAutoPayAPIController getAPIController() {
            return apiController;
        }
    }
}
