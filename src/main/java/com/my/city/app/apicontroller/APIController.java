/*
 * Base class for Retrofit calls that return JSON. A subclass builds the request in queryList and
 * stores it in service. startWebService makes sure a base URL exists, fetching one through a token
 * sync if needed. It rebuilds calls that point at another base URL, then enqueues a clone of the
 * call. onResponse sorts the reply by body type and response_code: it sends it to the subclass's
 * postSuccess, retries after a token refresh, or fails. Results reach the WebControllerCallback
 * through a main-looper Handler, and the running flag, the retry count and the last response code
 * are kept as shared state.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.utils.UILApplication;

import java.io.File;
import java.net.UnknownHostException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class APIController<T> implements Callback<T> {
    /**
     * Template call built by the subclass. It is only ever cloned, never enqueued itself, so the
     * same request can be sent again after a token refresh.
     */
    protected Call<T> service;
    /**
     * The clone that is actually enqueued; cancelWebService cancels it.
     */
    private Call<T> serviceClone;
    protected Context context;

    protected boolean isWebServiceRunning;
    protected Handler handler;
    protected HashMap<String, RequestBody> postRequestObject;
    protected MultipartBody.Part fileBodyObject;
    protected WebControllerCallback callback;

    /**
     * Counts token-refresh retries caused by 403 replies. Any other response code resets it.
     */
    private int apiCallAttemptCount = 0;

    public static final int INVALID_SESSION_CODE = 401;

    /**
     * Last response_code read from a JsonObject body, or -1 when the body had none.
     */
    private int responseCode = -1;

    public APIController(Context context) {
        this.context = context;
        // The Handler is bound to the main looper, so every callback posted through it runs on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public int getResponseCode(){
        return responseCode;
    }

    /**
     * The callback is stored before starting, so pre() and all later results go to it.
     */
    public APIController<T> startWebService(WebControllerCallback callback) {
        try{
            this.callback = callback;
            return startWebService();
        }catch (Exception e){
            Print.log(e);
            isWebServiceRunning = false;
            postCallbackFail("Something went wrong.");
        }
        return this;
    }

    public APIController<T> startWebService() {
        try {
            if(callback != null) {
                callback.pre();
            }

            String url  = service.request().url().toString();

            // While BASE_URL is empty, any request except the base-URL lookup itself waits for a
            // token sync, and getBaseURL restarts it afterwards.
            if(UILApplication.BASE_URL.length() == 0 && !service.request().url().toString().startsWith(
                    "https://api.townservices.example/token/get_baseurl")){
                getBaseURL();//call base url
            }else{
                // A call built against a different base URL is rebuilt by the subclass's
                // queryList, which assigns a new service.
                if(!url.startsWith(UILApplication.BASE_URL) && !url.equalsIgnoreCase("https://api.townservices.example/token/get_baseurl"))
                    queryList();

                // Retrofit runs a Call only once, so the clone is enqueued and service stays
                // unused, ready to be cloned again on a retry.
                serviceClone = service.clone();
                isWebServiceRunning = true;
                serviceClone.enqueue(this);
            }
        } catch (Exception e) {
            Print.log(e);
            isWebServiceRunning = false;
            postCallbackFail("Something went wrong.");
        }
        return this;
    }

    public APIController<T> setWebControllerCallback(WebControllerCallback callback){
        this.callback = callback;
        return this;
    }

    /**
     * Both the template call and the running clone are cancelled, skipping a template already
     * executed and any call already cancelled.
     */
    public void cancelWebService() {
        if (service != null && !service.isExecuted() && !service.isCanceled())
            service.cancel();

        if (serviceClone != null && !serviceClone.isCanceled())
            serviceClone.cancel();
    }

    /**
     * JsonObject bodies go through response_code handling and JsonArray bodies go straight to
     * postSuccess. Any other body, including null, is reported as a generic failure.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            T t = response.body();
            if(t instanceof JsonObject){
                parseJsonObjectResponse((JsonObject)t);
            }else if(t instanceof JsonArray){
                parsJSONArray((JsonArray)t);
            }else{
                postCallbackFail("Something went wrong.");
            }
        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("Something went wrong.");
        } finally {
            isWebServiceRunning = false;
        }
    }

    private void parsJSONArray(JsonArray jsonArray){
        postSuccess((T) jsonArray);
    }

    /**
     * Codes 1, 0 and any code not listed go to postSuccess, and the subclass decides what counts
     * as success. 403 refreshes the token and retries, 201 fails with the server's token message,
     * and 401 fails with an empty message and broadcasts INVALID_SESSION.
     */
    private void parseJsonObjectResponse(JsonObject jsonObject){
        if (jsonObject.has("response_code")) {
            responseCode = jsonObject.get("response_code").getAsInt();
            // A 403 keeps the attempt count, so that repeated refreshes stay capped in getBaseURL.
            if (responseCode != 403) resetCallAttempt();
            if (responseCode == 1) {
                postSuccess((T) jsonObject);
            } else if (responseCode == 0) {
                postSuccess((T) jsonObject);
            } else if(responseCode == 403){
                getBaseURL();
            } else if(responseCode == 201){
                if(jsonObject.has("response_token_message")){
                    postCallbackFail(jsonObject.get("response_token_message").getAsString());
                }else{
                    postCallbackFail("Something went wrong.");
                }
            }else if (responseCode == INVALID_SESSION_CODE) {
                postCallbackFail("");
                sendInvalidSessionBroadcast();
            } else {
                postSuccess((T) jsonObject);
            }
        } else {
            // -1 marks a body without response_code, and the body is still passed on as a success.
            responseCode = -1;
            postSuccess((T) jsonObject);
        }
    }

    /**
     * A local "INVALID_SESSION" broadcast lets receivers in the app react to an expired session.
     */
    private void sendInvalidSessionBroadcast(){
        Intent intent = new Intent();
        intent.setAction("INVALID_SESSION");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void getBaseURL(){
        // The token sync is started on the main thread. On success, startWebService runs again, so
        // a call using an old base URL is rebuilt by queryList before it is cloned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                UILApplication mainApplication = (UILApplication) context.getApplicationContext();
                mainApplication.syncToken(context, new GetBaseUrlAPIController.TokenCallback() {
                    @Override
                    public void onSuccess() {
                        // Retries are counted until a reply other than 403 arrives; after two, a
                        // further token refresh fails the request instead of looping.
                        if(apiCallAttemptCount != 2){
                            retryAttempt();
                            Print.printMessage("Retry API Call.");
                            startWebService();
                        } else {
                            resetCallAttempt();
                            isWebServiceRunning = false;
                            postCallbackFail("Something went wrong.");
                        }
                    }

                    @Override
                    public void onFail() {
                        if(callback != null) {
                            callback.onTokenExp();
                        }
                        isWebServiceRunning = false;
                    }

                    @Override
                    public void onNetworkError() {
                        if(callback != null) {
                            callback.onNetworkError();
                        }
                        isWebServiceRunning = false;
                    }
                });
            }
        });
    }

    /**
     * An UnknownHostException, meaning the host could not be resolved, goes to onNetworkError. Any
     * other transport failure goes to postFail with a generic message. Both run on the main
     * thread.
     */
    @Override
    public void onFailure(Call<T> call, final Throwable t) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (t instanceof UnknownHostException) {
                    callback.onNetworkError();
                } else {
                    callback.postFail(APIController.this, "Something went wrong.");
                }
            }
        });

        Print.printMessage(t);

        isWebServiceRunning = false;
    }

    /**
     * The message is delivered on the main thread. callback has to be set by then, because it is
     * called without a check.
     */
    public void postCallbackFail(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.postFail(APIController.this, message);
            }
        });
    }

    public void postCallbackSuccess(final Object message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.postSuccess(message);
            }
        });
    }

    public boolean isWebServiceRunning() {
        return isWebServiceRunning;
    }

    /**
     * Each value becomes a multipart/form-data RequestBody. Putting the same key again replaces
     * the earlier value.
     */
    public APIController<T> addPart(String key, String value){
        if (postRequestObject == null) {
            postRequestObject = new HashMap<String, RequestBody>();
        }
        postRequestObject.put(key, RequestBody.create(MediaType.parse("multipart/form-data"), value));
        return this;
    }

    /**
     * Creates the shared part map on first use. Subclasses pass this map to the API caller in
     * queryList, so parts added beforehand are sent with the request.
     */
    public HashMap<String, RequestBody> createRequest(){
        if (postRequestObject == null) {
            postRequestObject = new HashMap<String, RequestBody>();
        }
        return postRequestObject;
    }

    private File mZipFile;
    /**
     * The part name defaults to "file_zip". A null or missing file leaves fileBodyObject as it
     * was.
     */
    public void postZipFile(File zipFile, String part){
        mZipFile = zipFile;
        if(part == null)
            part = "file_zip";
        if (zipFile != null) {
            if (zipFile.exists()) {
                createRequest();
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), zipFile);
                fileBodyObject = MultipartBody.Part.createFormData(part, zipFile.getName(), fileBody);
            }
        }
    }

    protected abstract void postSuccess(T jsonObject);

    public abstract void queryList();

    /**
     * Clears the collected parts and file, so the next createRequest starts from an empty map. The
     * factory methods call it before handing out a controller.
     */
    protected void resetRequestObject() {
        postRequestObject = null;
        fileBodyObject  = null;
    }

    public void resetCallAttempt(){
        apiCallAttemptCount = 0;
    }

    public void retryAttempt(){
        apiCallAttemptCount++;
    }

    public Context getContext(){
        return context;
    }
}
