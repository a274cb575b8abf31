/*
 * Fetches waste-service address suggestions for a free-text address and returns every object in
 * the reply as a list of GeoResult. getController builds a fresh instance on each call. postData
 * queries on that instance and stores the address and config, so the parameterless queryList
 * override can send the request again. The reply uses its own field names, such as full_address,
 * zip and street_address, and adds an additional-call flag and an address id. createRequest sends
 * the session under session_key instead of sessionkey.
 */
package com.my.city.app.geocoder;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.WebServiceController;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class WasteAddressSuggestAPIController extends APIController<JsonObject> {

    private String address;
    private APIRequestConfig config;
    /**
     * Holds only the most recent instance made by getController.
     */
    private static WasteAddressSuggestAPIController controller;

    /**
     * Creates a new instance each call and makes it the static one.
     */
    public static WasteAddressSuggestAPIController getController(Context context) {
        controller = new WasteAddressSuggestAPIController(context);
        controller.context = context;
        return controller;
    }

    public WasteAddressSuggestAPIController(Context context) {
        super(context);
    }

    @Override
    public void queryList() {
        queryList(address, config);
    }

    /**
     * Queries on this instance, so results reach this instance's callback.
     */
    public WasteAddressSuggestAPIController postData(String address, APIRequestConfig config) {
        queryList(address, config);
        return this;
    }

    private void queryList(String address, APIRequestConfig config) {
        this.address = address;
        this.config = config;
        // A pending call is cancelled before service is replaced; a call that has already executed
        // or been cancelled is left alone.
        if (service != null && !service.isExecuted() && !service.isCanceled())
            service.cancel();
        service = WebServiceController.getInstance(context).getGeoCoderAPI().addressSuggestForWaste(createRequest(address, config));
    }

    @Override
    protected void postSuccess(JsonObject callback_data) {
        try {
            // The list starts empty, so a reply with no usable objects leaves its size at 0 and
            // leads to postFail.
            ArrayList<GeoResult> results = new ArrayList<>();
            String response_msg = "";
            if (callback_data != null) {
                JSONObject response = new JSONObject(callback_data.toString());
                response_msg = response.optString("response_message", "");
                if (response.has("response_data")) {
                    JSONArray suggestions = response.optJSONArray("response_data");
                    if (suggestions != null && suggestions.length() > 0) {
                        for (int i = 0; i < suggestions.length(); i++) {
                            // Non-object elements are skipped, so list positions can differ from
                            // response_data positions: for [obj, 5, obj] the result has 2 rows.
                            JSONObject sugg = suggestions.optJSONObject(i);
                            if (sugg != null) {
                                GeoResult row = new GeoResult();
                                row.setFormattedAddress(sugg.optString("full_address", ""));
                                row.setLatitude(sugg.optDouble("latitude", 0.0));
                                row.setLongitude(sugg.optDouble("longitude", 0.0));
                                row.setCityLine(sugg.optString("city", ""));
                                row.setStateLine(sugg.optString("state", ""));
                                row.setPostalCode(sugg.optString("zip", ""));
                                row.setStreetLine(sugg.optString("street_address", ""));
                                // Only "yes", in any case, gives true. "YES" gives true, while
                                // "y", any other value or a missing field, which defaults to "no",
                                // gives false.
                                row.setAdditionalCallRequired(sugg.optString("additional_call_required", "no").equalsIgnoreCase("yes") ? true : false);
                                // address_id defaults to "" when absent.
                                row.setAddressId(sugg.optString("address_id", ""));
                                results.add(row);
                            }
                        }
                    }
                }
            }
            if (callback != null) {
                // A non-empty list goes to postSuccess. Otherwise postFail receives
                // response_message, which is "" when absent.
                if (results.size() > 0)
                    callback.postSuccess(results);
                else
                    callback.postFail(this, response_msg);
            }
        } catch (Exception e) {
            // An exception in parsing or in the callback is logged and ends in postCallbackFail
            // with an empty message.
            MapRequest.log(e);
            postCallbackFail("");
        }
    }

    private HashMap<String, RequestBody> createRequest(String address, APIRequestConfig config) {
        HashMap<String, RequestBody> data = new HashMap<>();
        data.put("city_id", RequestBody.create(MediaType.parse("multipart/form-data"), config.cityID));
        // apiVersion and deviceId are turned into text by concatenation with "", so a null
        // reference is sent as "null".
        data.put(MapRequest.KEY_API_VERSION, RequestBody.create(MediaType.parse("multipart/form-data"), config.apiVersion + ""));
        data.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), config.deviceId + ""));
        data.put("menu_id", RequestBody.create(MediaType.parse("multipart/form-data"), config.menuId));
        // The free text goes in the address_text part, exactly as the caller passed it.
        data.put("address_text", RequestBody.create(MediaType.parse("multipart/form-data"), address));
        // The session id is sent under "session_key" only when it has non-whitespace content.
        if (config.sessionId != null && config.sessionId.trim().length() > 0)
            data.put(MapRequest.KEY_API_SESSION_KEY, RequestBody.create(MediaType.parse("multipart/form-data"), config.sessionId));
        if (config.sessionId != null && config.sessionId.trim().length() > 0)
            data.put(MapRequest.KEY_API_SESSION_KEY, RequestBody.create(MediaType.parse("multipart/form-data"), config.sessionId));
        return data;
    }
}
