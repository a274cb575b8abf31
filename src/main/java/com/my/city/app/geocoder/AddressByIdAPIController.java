/*
 * Fetches the full details of one address by its id from the geocoder service and turns the first
 * returned record into a GeoResult. A caller gets an instance from getController, sets a callback,
 * and calls postData to build the request call, which is then started through the base class.
 * postSuccess later parses the JSON reply and reports either the result or the server message. The
 * request is a map of multipart form parts taken from the shared APIRequestConfig.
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

public class AddressByIdAPIController extends APIController<JsonObject> {
    /**
     * Overwritten by every getController call, so it holds the most recently created instance.
     */
    private static AddressByIdAPIController controller;
    private String addressId;
    private APIRequestConfig config;

    public AddressByIdAPIController(Context context) {
        super(context);
    }

    public static AddressByIdAPIController getController(Context ctx) {
        controller = new AddressByIdAPIController(ctx);
        controller.context = ctx;
        return controller;
    }

    @Override
    public void queryList() {
        queryList(addressId, config);
    }

    public AddressByIdAPIController postData(String addressId, APIRequestConfig config) {
        // The call is built on the static controller, which is the instance last returned by
        // getController and not necessarily this one.
        controller.queryList(addressId, config);
        return this;
    }

    private void queryList(String addressId, APIRequestConfig config) {
        this.addressId = addressId;
        this.config = config;
        // A previous call that has neither run nor been cancelled is cancelled before it is
        // replaced, so only the newest request can be started.
        if (service != null && !service.isExecuted() && !service.isCanceled()) {
            service.cancel();
        }

        service = WebServiceController.getInstance(context).getGeoCoderAPI()
                .addressById(createRequest(addressId, config));
    }

    @Override
    protected void postSuccess(JsonObject responseJson) {
        String message = "";

        GeoResult result = null;

        try {

            if (responseJson != null) {
                // The Gson object is parsed again with org.json through its string form, so the
                // opt methods can supply defaults for missing keys.
                JSONObject response = new JSONObject(responseJson.toString());
                message = response.optString("response_message", "");

                if (response.has("response_data")) {
                    JSONArray jData = response.optJSONArray("response_data");
                    if (jData != null && jData.length() > 0) {
                        // Only the first record is used. An empty or missing array leaves result
                        // null.
                        JSONObject item = jData.optJSONObject(0);

                        if (item != null) {
                            result = new GeoResult();
                            result.setFormattedAddress(item.optString("formatted_address", ""));
                            result.setLatitude(item.optDouble("latitude", 0));
                            result.setLongitude(item.optDouble("longitude", 0));
                            result.setCityLine(item.optString("city", ""));
                            result.setStateLine(item.optString("state", ""));
                            result.setPostalCode(item.optString("zipcode", ""));
                            result.setStreetLine(item.optString("streetaddress", ""));
                            // Unit, the address lines and magic key default to null rather than
                            // empty text when absent.
                            result.setUnit(item.optString("unit", null));
                            result.setAddressLine1(item.optString("addressline1", null));
                            result.setAddressLine2(item.optString("addressline2", null));
                            result.setMagicKey(item.optString("magic_key", null));
                        }
                    }
                }
            }

            if (callback != null) {
                if (result != null) {
                    callback.postSuccess(result);
                } else {
                    // With no usable record, the server's response_message is reported as a
                    // failure, or an empty string if the reply had none.
                    callback.postFail(this, message);
                }
            }

        } catch (Exception e) {
            MapRequest.log(e);
            // Any parse error ends as a failure with an empty message.
            postCallbackFail("");
        }
    }


    private HashMap<String, RequestBody> createRequest(String addressId, APIRequestConfig config) {

        HashMap<String, RequestBody> map = new HashMap<>();

        map.put("city_id", RequestBody.create(
                MediaType.parse("multipart/form-data"), config.cityID));

        map.put("api_version", RequestBody.create(
                MediaType.parse("multipart/form-data"), config.apiVersion + ""));

        map.put("device_id", RequestBody.create(
                MediaType.parse("multipart/form-data"), config.deviceId + ""));

        map.put("menu_id", RequestBody.create(
                MediaType.parse("multipart/form-data"), config.menuId));

        map.put("address_id", RequestBody.create(
                MediaType.parse("multipart/form-data"), addressId));


        // The session key part is sent only when it holds non-blank text. config itself must be
        // non-null, or building the map throws.
        if (config.sessionId != null
                && config.sessionId.trim().length() > 0) {
            map.put("sessionkey", RequestBody.create(
                    MediaType.parse("multipart/form-data"), config.sessionId));
        }

        return map;
    }

}
