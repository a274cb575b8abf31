package com.my.city.app.geocoder;

import java.util.ArrayList;

/**
 * geocode turns a point into an address, reverseGeocode an address into a point.
 */
public interface GeoCoder {
    void geocode(Double latitude, Double longitude, MapRequestCallback<GeoResult> callback);

    /**
     * Answers with a list of candidate results for a partial address, through the same callback
     * contract as the single-result calls.
     */
    void getAddressSuggestion(String address, MapRequestCallback<ArrayList<GeoResult>> callback);

    void reverseGeocode(String address, MapRequestCallback<GeoResult> callback);

    void addressById(GeoResult result, MapRequestCallback<GeoResult> callback);

    APIRequestConfig getAPIRequestConfig();

    void setAPIRequestConfig(APIRequestConfig config);
}
