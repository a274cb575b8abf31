/*
 * Sends a free-text address to the geocoder web service and turns the first match in the reply
 * into a single GeoResult for the registered callback. Callers get the shared instance from
 * getController and then call postData. queryList stores the address and config, so the
 * parameterless queryList override can send the same request again. createRequest builds the
 * request parts from the config. postSuccess parses the reply and reports failure with the
 * server's message when no usable match comes back.
 */
package com.my.city.app.geocoder;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.WebServiceController;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeocodeAPIController extends APIController<JsonObject> {

    private String address;
    private String encodeAddress;
    private APIRequestConfig config;
    /**
     * Shared by every caller of getController: it is created on the first call and reused after
     * that.
     */
    private static GeocodeAPIController controller;

    public static GeocodeAPIController getController(Context context) {
        if (controller == null)
            controller = new GeocodeAPIController(context);
        // The context is replaced and resetRequestObject runs on every call, so the reused
        // instance always works with the latest caller's context.
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public GeocodeAPIController(Context context) {
        super(context);
    }

    @Override
    public void queryList() {
        queryList(address, encodeAddress, config);
    }

    public GeocodeAPIController postData(String address, String encodeAddress, APIRequestConfig config) {
        // The query runs on the static shared controller rather than on this. The two are the same
        // object whenever this came from getController.
        controller.queryList(address, encodeAddress, config);
        return this;
    }

    private void queryList(String address, String encodeAddress, APIRequestConfig config) {
        this.encodeAddress = encodeAddress;
        this.address = address;
        this.config = config;
        // cancelWebService runs before service is reassigned, so it still sees the previous call
        // object.
        cancelWebService();
        service = WebServiceController.getInstance(context).getGeoCoderAPI().geocode(createRequest(address, config));
    }

    public HashMap<String, RequestBody> createRequest(String address, APIRequestConfig config) {
        HashMap<String, RequestBody> data = super.createRequest();
        addPart(MapRequest.KEY_API_VERSION, config.apiVersion);
        addPart("device_id", config.deviceId);
        addPart("city_id", config.cityID);
        addPart("menu_id", config.menuId);
        addPart("address", address);
        // The session id part is added only when it has non-whitespace content; for example, "  "
        // trims to length 0 and is left out.
        if (config.sessionId != null && config.sessionId.trim().length() > 0)
            addPart(MapRequest.KEY_API_SESSION_ID, config.sessionId);
        return data;
    }

    @Override
    protected void postSuccess(JsonObject callback_data) {
        try {
            GeoResult results = null;
            String response_msg = "";
            if (callback_data != null) {
                JSONObject response = new JSONObject(callback_data.toString());
                response_msg = response.optString("response_message", "");
                // Only the first element of response_data is used. Missing fields fall back to ""
                // or 0.0, and magic_key falls back to null.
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
                // A null body, a missing or empty response_data, or a non-object first element all
                // leave results null and go to postFail with response_message, which is "" when
                // absent.
                if (results != null)
                    callback.postSuccess(results);
                else
                    callback.postFail(this, response_msg);
            }
        } catch (Exception e) {
            // Any exception thrown while parsing or inside the callback is logged and ends in
            // postCallbackFail with an empty message.
            MapRequest.log(e);
            postCallbackFail("");
        }
    }

    /**
     * Hands an already built result to the callback without a network call, and does nothing when
     * no callback is set.
     */
    public void sendSuccessCallback(GeoResult callback_data) {
        if (callback != null) {
            callback.postSuccess(callback_data);
        }
    }
}
