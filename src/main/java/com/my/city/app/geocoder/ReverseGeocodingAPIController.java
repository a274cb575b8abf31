/*
 * Sends a latitude and longitude pair to the reverse geocoding endpoint and turns the first object
 * in the reply into a single GeoResult for the callback. getController builds a fresh instance on
 * every call. postData runs the query on that same instance and records lat, lng and config, so
 * the parameterless queryList override can send the request again. createRequest builds the
 * multipart parts directly from the config. postSuccess reads the same reply fields as address
 * geocoding and reports failure with the server's message when no match is found.
 */
package com.my.city.app.geocoder;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.WebServiceController;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverseGeocodingAPIController extends APIController<JsonObject> {

    private String lat, lng;
    private APIRequestConfig config;
    /**
     * Reassigned on every getController call, so it only ever refers to the most recently created
     * instance.
     */
    private static ReverseGeocodingAPIController controller;

    public static ReverseGeocodingAPIController getController(Context context) {
        // Each call replaces the static instance, so two callers never share one controller's
        // callback or pending service.
        controller = new ReverseGeocodingAPIController(context);
        controller.context = context;
        return controller;
    }

    public ReverseGeocodingAPIController(Context context) {
        super(context);
    }

    @Override
    public void queryList() {
        queryList(lat, lng, config);
    }

    /**
     * Runs on this instance, so the request reaches this controller's own callback.
     */
    public ReverseGeocodingAPIController postData(String lat, String lng, APIRequestConfig config) {
        queryList(lat, lng, config);
        return this;
    }

    private void queryList(String lat, String lng, APIRequestConfig config) {
        this.lat = lat;
        this.lng = lng;
        this.config = config;
        // A previous call is cancelled only while it is still pending, meaning neither executed
        // nor already cancelled. This must happen before the reassignment below, because
        // afterwards the old reference is gone.
        if (service != null && !service.isExecuted() && !service.isCanceled())
            service.cancel();
        service = WebServiceController.getInstance(context).getGeoCoderAPI().reverseGeocode(createRequest(lat, lng, config));
    }

    @Override
    protected void postSuccess(JsonObject callback_data) {
        try {
            GeoResult results = null;
            String response_msg = "";
            if (callback_data != null) {
                JSONObject response = new JSONObject(callback_data.toString());
                response_msg = response.optString("response_message", "");
                // Only the first element of response_data is read. Missing fields default to "" or
                // 0.0, and magic_key defaults to null.
                if (response.has("response_data")) {
                    JSONArray suggestions = response.optJSONArray("response_data");
                    if (suggestions != null && suggestions.length() > 0) {
                        JSONObject sugg = suggestions.optJSONObject(0);
                        if (sugg != null) {
                            results = new GeoResult();
                            results.setFormattedAddress(sugg.optString("formatted_address", ""));
                            results.setLatitude(sugg.optDouble("latitude", 0.0));
                            results.setLongitude(sugg.optDouble("longitude", 0.0));
                            results.setCityLine(sugg.optString("city", ""));
                            results.setStateLine(sugg.optString("state", ""));
                            results.setPostalCode(sugg.optString("zipcode", ""));
                            results.setStreetLine(sugg.optString("streetaddress", ""));
                            results.setMagicKey(sugg.optString("magic_key", null));
                        }
                    }
                }
            }
            if (callback != null) {
                // A null body, a missing or empty response_data, or a non-object first element
                // goes to postFail with response_message, which is "" when absent. Exceptions are
                // logged and end in postCallbackFail("").
                if (results != null)
                    callback.postSuccess(results);
                else
                    callback.postFail(this, response_msg);
            }
        } catch (Exception e) {
            MapRequest.log(e);
            postCallbackFail("");
        }
    }

    private HashMap<String, RequestBody> createRequest(String lat, String lng, APIRequestConfig config) {
        HashMap<String, RequestBody> data = new HashMap<>();
        // Every value is sent as a multipart/form-data part. apiVersion and deviceId are
        // concatenated with "", so an int 3 becomes "3" and a null reference becomes "null".
        data.put("city_id", RequestBody.create(MediaType.parse("multipart/form-data"), config.cityID));
        data.put(MapRequest.KEY_API_VERSION, RequestBody.create(MediaType.parse("multipart/form-data"), config.apiVersion + ""));
        data.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), config.deviceId + ""));
        data.put("menu_id", RequestBody.create(MediaType.parse("multipart/form-data"), config.menuId));
        // Latitude and longitude are sent exactly as the caller's strings, with no parsing or
        // rounding.
        data.put("latitude", RequestBody.create(MediaType.parse("multipart/form-data"), lat));
        data.put("longitude", RequestBody.create(MediaType.parse("multipart/form-data"), lng));
        // The session id is sent under "sessionkey" only when it has non-whitespace content.
        if (config.sessionId != null && config.sessionId.trim().length() > 0)
            data.put(MapRequest.KEY_API_SESSION_ID, RequestBody.create(MediaType.parse("multipart/form-data"), config.sessionId));
        return data;
    }
}
