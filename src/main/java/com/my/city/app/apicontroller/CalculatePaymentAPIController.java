/*
 * Asks the server to compute a utility-billing payment and turns the reply into a UBPayment.
 * Callers give either a map of account number to amount, or a list of accounts with a custom
 * total. Both forms become one POST_JSON form part that also holds the city, device, API version,
 * session key and source id. queryList builds the call and startWebService in the base class sends
 * it. postSuccess hands the reply to ParseAsyncTask, which parses it off the main thread and calls
 * the callback with a UBPayment or with the server's failure message.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.AccountFinancial;
import com.my.city.app.utilitybilling.model.UBPayment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalculatePaymentAPIController extends APIController<JsonObject> {

    public CalculatePaymentAPIController(Context context) {
        super(context);
    }

    public static CalculatePaymentAPIController newInstance(Context context) {
        CalculatePaymentAPIController controller = new CalculatePaymentAPIController(context);
        controller.resetRequestObject();
        return controller;
    }

    @Override
    public void queryList() {
        // The previous clone is cancelled before service is replaced, so a stale result cannot
        // reach the callback.
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getCalculatePaymentAPI(), createRequest());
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
     * Pays a chosen amount per account; keys are account numbers.
     */
    public CalculatePaymentAPIController postData(Map<String, Double> map, String sourceId) {
         createRequestForAPICall(map, sourceId, null, 0);
        queryList();
        return this;
    }

    /**
     * Sends the listed accounts' balances and due dates together with one custom total amount.
     */
    public CalculatePaymentAPIController postData(List<Account> accountArrayList, String sourceId, double ammount) {
        createRequestForAPICall(null, sourceId, accountArrayList, ammount);
        queryList();
        return this;
    }

    /**
     * The map is used first if it is non-null. Otherwise the list is used, but only when the
     * amount is non-zero. With neither, no items are sent, only the common fields and sourceId.
     */
    public HashMap<String, RequestBody> createRequestForAPICall(Map<String, Double> map, String sourceId, List<Account> accountArrayList, double ammount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("city_id", Utils.city_UDID);
            jsonObject.put("device_id", Constants.android_DeviceId);
            jsonObject.put("api_version", "5.4");

            if(AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()){
                jsonObject.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
            }else if(AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
                jsonObject.put("session_key", AppPreference.getInstance(context).getSessionId());
            }

            JSONArray items_array = new JSONArray();
            if(map!=null) {

                // Each entry becomes its own item; {"A1": 25.0} gives
                // [{"accountNumber":"A1","amount":25.0}].
                for (String key : map.keySet()) {
                    JSONObject object = new JSONObject();
                    object.put("accountNumber", key);
                    object.put("amount", map.get(key));
                    items_array.put(object);
                }
                jsonObject.put("items", items_array);
            }else if(accountArrayList!=null && ammount!=0){

                // Due dates are sent as MM/dd/yyyy, and a missing due date as an empty string.
                SimpleDateFormat sdf =new SimpleDateFormat("MM/dd/yyyy");
                for(Account account : accountArrayList){
                    AccountFinancial accountFinancioal =  account.getAccountFinancial();
                    // Accounts without financial data are skipped, so items can be shorter than
                    // the list.
                    if(accountFinancioal!=null) {
                        JSONObject object = new JSONObject();
                        object.put("accountNumber", account.getAccountNumber());
                        object.put("Balance", accountFinancioal.getBalance());
                        object.put("dueDate", accountFinancioal.getDueDate() == null ? "" : sdf.format(accountFinancioal.getDueDate()));
                        items_array.put(object);
                    }
                }
                jsonObject.put("items", items_array);
                jsonObject.put("total_custom_amount", ammount);
            }
            // sourceId is added in every mode, after the items.
            jsonObject.put("sourceId",sourceId);
        } catch (Exception e) {
            // JSON errors are only printed; the request still carries the fields put before the
            // error.
            Print.printMessage(e);
        }
        HashMap<String, RequestBody> request = createRequest();
        RequestBody requestBodyJson = RequestBody.create(MediaType.parse("multipart/form-data"), jsonObject.toString());
        // The whole payload goes out as one form part named POST_JSON.
        request.put("POST_JSON", requestBodyJson);

        return request;
    }

    /**
     * total and subtotal map to the total and payment amounts. The fee amounts are summed, and
     * each account's amount is read from items.
     */
    public static UBPayment parsePaymentInfo(String jsonObject){
        UBPayment payment = new UBPayment();
        if(jsonObject!=null && !TextUtils.isEmpty(jsonObject)){
            try {
                JSONObject object = new JSONObject(jsonObject);
                payment.setTotalPaymentAmount(object.optDouble("total"));
                payment.setPaymentAmount(object.optDouble("subtotal"));

                double transactionFee =0.0;
                JSONArray array= object.optJSONArray("fees");
                // The fee amounts are summed into one transaction fee: fees
                // [{amount:1.5},{amount:0.75}] give 2.25. Entries that are not objects are
                // skipped.
                for(int i=0;i<array.length();i++){
                    JSONObject object2 = array.optJSONObject(i);
                    if(object2!=null){
                        transactionFee = transactionFee +object2.optDouble("amount");
                    }
                }
                payment.setTransactionFee(transactionFee);
               JSONArray items =  object.optJSONArray("items");
                   // Account amounts are put into the map returned by getAccountsPaymentAmount,
                   // keyed by accountNumber.
                   Map<String, Double> map = payment.getAccountsPaymentAmount();
               for(int j=0;j<items.length();j++){
                   JSONObject object2 = items.optJSONObject(j);
                   if(object2!=null){
                       map.put(object2.optString("accountNumber"), object2.optDouble("amount"));
                   }
               }
            }catch (Exception ex){
                // Only the message is printed, and values set before the error stay in the
                // returned payment.
                Print.printMessage(ex.getMessage());
            }
        }
        return payment;
    }

    //Async Task
    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, UBPayment> {
        private String responseMessage;
        private CalculatePaymentAPIController apiController;
        private WebControllerCallback callback;

        @Override
        protected UBPayment doInBackground(JsonObject... jsonObject) {
            responseMessage = "";
            UBPayment payment = new UBPayment();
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
                        // If response_data is not an object, the exception is printed and the
                        // empty UBPayment created above is still delivered as success.
                        payment = parsePaymentInfo(jobj.getAsJsonObject("response_data").toString());
                    }catch (Exception e){
                        Print.printMessage(e);
                    }
                }else{
                    return null;
                }
            }else{
                return null;
            }
            return payment;
        }

        @Override
        protected void onPostExecute(UBPayment payment) {
            // Runs on the main thread; the callback taken from the controller in postSuccess has
            // to be set.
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

        public void setAPIController(CalculatePaymentAPIController apiController) {
            this.apiController = apiController;
        }

        public CalculatePaymentAPIController getAPIController() {
            return apiController;
        }
    }
}
