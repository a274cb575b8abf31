/*
 * Implements GeoCoder by choosing, per GeoServiceType, between the platform Geocoder and the app's
 * geocoder web services, and adapting their callbacks to MapRequestCallback. geocode turns
 * coordinates into an address: INTERNAL runs the platform Geocoder in a background task and falls
 * back to the reverse geocoding service when that task fails, while other types call the service
 * directly. getAddressSuggestion uses the waste suggestion controller for WASTE_LOCATION and the
 * general one otherwise. reverseGeocode sends address text to the geocode service, and addressById
 * makes a follow-up lookup only for suggestions flagged as needing one. The APIRequestConfig held
 * here goes into every request and can be replaced through the setter.
 */
package com.my.city.app.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.WebControllerCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DefaultGeoCoder implements GeoCoder {
    private Context context;
    private APIRequestConfig config;
    /**
     * Holds the background lookup in flight. A new geocode call cancels it, and AsyncTask then
     * skips its onPostExecute, so a stale answer cannot reach a caller.
     */
    private FetchAddress fetchAddress;
    private GeoServiceType geoServiceType;

    public DefaultGeoCoder(Context context, GeoServiceType geoServiceType, APIRequestConfig config) {
        this.context = context;
        this.geoServiceType = geoServiceType;
        this.config = config;
    }

    @Override
    public void geocode(Double latitude, Double longitude, MapRequestCallback<GeoResult> callback) {
        try {
            if (fetchAddress != null) {
                fetchAddress.cancel(true);
            }

            if (geoServiceType == GeoServiceType.INTERNAL) {
                this.fetchAddress = new FetchAddress();
                this.fetchAddress.setCallback(callback);

                // When offline, the task is created but never run, and the callback is not called
                // at all.
                if (MapRequest.isOnline(context)) {
                    this.fetchAddress.execute(
                            new LatLng(latitude, longitude));
                }

            } else {
                GeoResult geoResult = new GeoResult();
                fetchAddressFromAPI(latitude, longitude, geoResult, callback);
            }


        } catch (Exception e) {
            // Also reached when a null latitude or longitude fails to unbox. The caller then gets
            // onError with no message.
            callback.onError(null);
        }
    }

    @Override
    public void getAddressSuggestion(String address, MapRequestCallback<ArrayList<GeoResult>> callback) {
        if (geoServiceType == GeoServiceType.WASTE_LOCATION) {
            Print.printMessage("Using Geo Service Waste Location");
            WasteAddressSuggestAPIController c = WasteAddressSuggestAPIController.getController(context);
            c.setWebControllerCallback(getSearchAddressTextAPICallback(callback));

            // As on the INTERNAL geocode path, being offline means no request is sent and no
            // callback is called.
            if (MapRequest.isOnline(context)) {
                c.postData(address, config).startWebService();
            }


        } else {
            AddressSuggestAPIController c = AddressSuggestAPIController.getController(context);
            c.setWebControllerCallback(getSearchAddressTextAPICallback(callback));

            if (MapRequest.isOnline(context)) {
                c.postData(address, config).startWebService();
            }
        }
    }

    @Override
    public void reverseGeocode(String address, MapRequestCallback<GeoResult> callback) {
        GeocodeAPIController c = GeocodeAPIController.getController(context);
        c.setWebControllerCallback(createWebControllCallback(callback));

        if (MapRequest.isOnline(context)) {
            // Both the raw address and its URL-encoded form are passed. Unlike the suggestion
            // path, being offline reports an error here.
            c.postData(address,
                    URLEncoder.encode(address), config).startWebService();
        } else {
            callback.onError(null);
        }
    }

    @Override
    public void addressById(GeoResult result, MapRequestCallback<GeoResult> callback) {
        // A suggestion not flagged for a follow-up call goes to the callback at once and
        // unchanged. A flagged one is fetched by its id, with no online check first.
        if (result.isAdditionalCallRequired()) {
            AddressByIdAPIController c = AddressByIdAPIController.getController(context);
            c.setWebControllerCallback(createWebControllCallback(callback));
            c.postData(result.getAddressId(), config);
            c.startWebService();
        } else {
            callback.onResult(result);
        }
    }

    @Override
    public APIRequestConfig getAPIRequestConfig() {
        return config;
    }

    @Override
    public void setAPIRequestConfig(APIRequestConfig config) {
        this.config = config;
    }

    /**
     * Maps web controller outcomes to MapRequestCallback: a result goes to onResult, a server
     * failure to onError with its message, and network errors and token expiry to onError with
     * null. Exceptions thrown by onResult are logged so they do not escape into the controller.
     */
    private WebControllerCallback createWebControllCallback(MapRequestCallback<GeoResult> mapRequestCallback) {
        return new WebControllerCallback<GeoResult>() {
            @Override
            public void pre() {

            }

            @Override
            public void postSuccess(GeoResult result) {
                try {
                    mapRequestCallback.onResult(result);
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }

            @Override
            public void postFail(APIController c, String message) {
                mapRequestCallback.onError(message);
            }

            @Override
            public void onNetworkError() {
                mapRequestCallback.onError(null);
            }

            @Override
            public void onTokenExp() {
                mapRequestCallback.onError(null);
            }
        };
    }

    private class FetchAddress extends AsyncTask<LatLng, Void, String> {
        /**
         * Filled on the background thread and read in onPostExecute. AsyncTask makes those writes
         * visible to the main thread.
         */
        private GeoResult result = new GeoResult();
        private MapRequestCallback<GeoResult> callback;
        private LatLng latLng;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(LatLng... params) {

            try {
                // Kept for onPostExecute, which sets the coordinates on the result whether or not
                // an address was found.
                latLng = params[0];
                Geocoder geocoder = new Geocoder(context,
                        Locale.getDefault());
                // Asks for at most one match. A failure such as an unavailable geocoder backend
                // throws and becomes the Error marker returned below.
                List<Address> addresses = geocoder.getFromLocation(
                        params[0].latitude, params[0].longitude, 1);

                if (addresses.size() > 0) {
                    String add = "";

                    if (addresses.get(0).getAddressLine(0) != null) {
                        add = addresses.get(0).getAddressLine(0);
                    }

                    result.setFeatureName(addresses.get(0).getFeatureName());
                    result.setSubLocality(addresses.get(0).getSubLocality());

                    String houseNo = addresses.get(0).getSubThoroughfare();
                    String streetName = addresses.get(0).getThoroughfare();

                    // A feature name that is just the house number is cleared, so the number does
                    // not appear twice next to the street built below.
                    if (result.getFeatureName() != null && houseNo != null
                            && houseNo.equalsIgnoreCase(result.getFeatureName())) {
                        result.setFeatureName("");
                    }

                    // House number and street together replace the sub-locality, for example 12
                    // and Main St give 12 Main St.
                    if (streetName != null && houseNo != null) {
                        result.setSubLocality(houseNo + " " + streetName);
                    }

                    result.setCityLine(addresses.get(0).getLocality());
                    result.setStateLine(addresses.get(0).getAdminArea());
                    result.setPostalCode(addresses.get(0).getPostalCode());
                    result.setCountry(addresses.get(0).getCountryName());
                    result.setStreetLine("");

                    // Example: feature Plaza, postal code 90210 and sub-locality Downtown give the
                    // street line Plaza, Downtown. With a cleared feature name and sub-locality 12
                    // Main St, the line is a space followed by 12 Main St, because no comma is
                    // added to an empty line.
                    if (result.getFeatureName() != null
                            && !result.getFeatureName().equalsIgnoreCase(
                            result.getPostalCode())) {
                        result.setStreetLine(result.getFeatureName());
                    }

                    if (result.getSubLocality() != null) {
                        result.setStreetLine(result.getStreetLine()
                                + (result.getStreetLine().trim().length() > 0 ? ","
                                : "") + " " + result.getSubLocality());

                    }
                    return add;

                } else {
                    // No match still counts as success: the reset result, with only the
                    // coordinates added later, goes to onResult.
                    result.reset();
                }
                return "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Error";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            this.result.setLatitude(latLng.latitude);
            this.result.setLongitude(latLng.longitude);

            // Only the Error marker from an exception triggers the web service fallback, which
            // reuses the same callback and this partly filled result.
            if (!result.equalsIgnoreCase("Error")) {
                this.callback.onResult(this.result);
            } else {
                fetchAddressFromAPI(latLng.latitude, latLng.longitude, this.result, callback);
            }
        }


        public MapRequestCallback<GeoResult> getCallback() {
            return callback;
        }

        public void setCallback(MapRequestCallback<GeoResult> callback) {
            this.callback = callback;
        }
    }

    /**
     * Sends the coordinates as text to the reverse geocoding service and forwards its result or
     * error to the callback. When offline nothing is sent and the callback is not called. The
     * return value is always empty.
     */
    private String fetchAddressFromAPI(double latitude, double longitude, GeoResult result,
                                       MapRequestCallback<GeoResult> callback) {
        try {

            if (MapRequest.isOnline(context)) {
                //Call Reverse Geocoding API
                ReverseGeocodingAPIController c = ReverseGeocodingAPIController.getController(context);
                c.postData(latitude + "", longitude + "", config);
                c.startWebService(new WebControllerCallback<GeoResult>() {
                    @Override
                    public void pre() {

                    }

                    @Override
                    public void postSuccess(GeoResult result) {
                        try {
                            callback.onResult(result);
                        } catch (Exception e) {
                            MapRequest.log(e);
                        }
                    }

                    @Override
                    public void postFail(APIController c, String message) {
                        callback.onError(message);
                    }

                    @Override
                    public void onNetworkError() {
                        callback.onError(null);
                    }

                    @Override
                    public void onTokenExp() {
                        callback.onError(null);
                    }
                });
            }
        } catch (Exception e) {
            MapRequest.log(e);
        }
        return "";
    }

    /**
     * Gives the same mapping as createWebControllCallback for lists of suggestions, but every
     * branch guards the caller's callback, so an exception thrown from onError is logged as well.
     */
    private WebControllerCallback getSearchAddressTextAPICallback(
            final MapRequestCallback<ArrayList<GeoResult>> callback) {

        return new WebControllerCallback<ArrayList<GeoResult>>() {
            @Override
            public void pre() {

            }

            @Override
            public void postSuccess(ArrayList<GeoResult> addresses) {
                try {

                    callback.onResult(addresses);
                } catch (Exception e) {
                    Print.log(e);
                }

            }

            @Override
            public void postFail(APIController c, String message) {

                try {
                    callback.onError(message);

                } catch (Exception e) {
                    Print.log(e);
                }
            }

            @Override
            public void onNetworkError() {
                try {
                    callback.onError(null);

                } catch (Exception e) {
                    Print.log(e);
                }
            }

            @Override
            public void onTokenExp() {
                try {
                    callback.onError(null);

                } catch (Exception e) {
                    Print.log(e);
                }
            }
        };

    }
}
