/*
 * Sends a free-text address to the geocoder service and turns every record in the reply into a
 * GeoResult suggestion. The calls follow a fixed order: getController, set a callback, postData to
 * build the call, then start it. postSuccess parses the reply and hands the whole list to the
 * callback. Each suggestion carries an address id and a flag that DefaultGeoCoder.addressById uses
 * to decide whether a follow-up lookup by that id is needed.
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

public class AddressSuggestAPIController extends APIController<JsonObject> {
    /**
     * Overwritten by every getController call, so it holds the most recently created instance.
     */
    private static AddressSuggestAPIController controller;
    private String address;
    private APIRequestConfig config;

    public AddressSuggestAPIController(Context context) {
        super(context);
    }

    public static AddressSuggestAPIController getController(Context ctx) {
        controller = new AddressSuggestAPIController(ctx);
        controller.context = ctx;
        return controller;
    }

    @Override
    public void queryList() {
        queryList(address, config);
    }

    public AddressSuggestAPIController postData(String address, APIRequestConfig config) {
        // The call is built on the static controller, which is the instance last returned by
        // getController, while the method returns this.
        controller.queryList(address, config);
        return this;
    }

    private void queryList(String address, APIRequestConfig config) {
        this.address = address;
        this.config = config;
        // A pending call that has neither run nor been cancelled is cancelled first, so only the
        // newest query can be started.
        if (service != null && !service.isExecuted() && !service.isCanceled()) {
            service.cancel();
        }

        service = WebServiceController.getInstance(context).getGeoCoderAPI()
                .addressSuggest(createRequest(address, config));
    }

    @Override
    protected void postSuccess(JsonObject responseJson) {
        String message = "";

        ArrayList<GeoResult> geoResults = new ArrayList<>();

        try {

            if (responseJson != null) {
                // The Gson object is parsed again with org.json through its string form, so
                // missing keys fall back to the given defaults.
                JSONObject response = new JSONObject(responseJson.toString());
                message = response.optString("response_message", "");

                if (response.has("response_data")) {
                    JSONArray jData = response.optJSONArray("response_data");
                    if (jData != null && jData.length() > 0) {

                        // Entries that are not JSON objects are skipped without ending the loop. A
                        // reply of three items with one bad entry yields two suggestions.
                        for (int i = 0; i < jData.length(); i++) {
                            JSONObject item = jData.optJSONObject(i);

                            if (item != null) {
                                GeoResult result = new GeoResult();
                                result.setFormattedAddress(item.optString("formatted_address", ""));
                                result.setLatitude(item.optDouble("latitude", 0));
                                result.setLongitude(item.optDouble("longitude", 0));
                                result.setCityLine(item.optString("city", ""));
                                result.setStateLine(item.optString("state", ""));
                                result.setPostalCode(item.optString("zipcode", ""));
                                result.setStreetLine(item.optString("streetaddress", ""));
                                // Only the text yes, in any case, gives true. A missing key
                                // defaults to no and gives false.
                                result.setAdditionalCallRequired(item.optString("additional_call_required", "no").equalsIgnoreCase("yes"));
                                result.setAddressId(item.optString("address_id", ""));
                                result.setMagicKey(item.optString("magic_key", null));
                                geoResults.add(result);
                            }
                        }
                    }
                }
            }

            if (callback != null) {
                // An empty list, from an empty array or from every entry being skipped, is
                // reported as a failure carrying response_message.
                if (geoResults.size() > 0) {
                    callback.postSuccess(geoResults);
                } else {
                    callback.postFail(this, message);
                }
            }

        } catch (Exception e) {
            MapRequest.log(e);
            postCallbackFail("");
        }
    }


    private HashMap<String, RequestBody> createRequest(String address, APIRequestConfig config) {

        HashMap<String, RequestBody> map = new HashMap<>();

        map.put("city_id", RequestBody.create(
                MediaType.parse("multipart/form-data"), config.cityID));

        map.put("api_version", RequestBody.create(
                MediaType.parse("multipart/form-data"), config.apiVersion + ""));

        map.put("device_id", RequestBody.create(
                MediaType.parse("multipart/form-data"), config.deviceId + ""));

        map.put("menu_id", RequestBody.create(
                MediaType.parse("multipart/form-data"), config.menuId));

        map.put("address", RequestBody.create(
                MediaType.parse("multipart/form-data"), address));


        // The session key part is sent only when it holds non-blank text. A null config throws
        // earlier, at the first part.
        if (config.sessionId != null
                && config.sessionId.trim().length() > 0) {
            map.put("sessionkey", RequestBody.create(
                    MediaType.parse("multipart/form-data"), config.sessionId));
        }

        return map;
    }

}
