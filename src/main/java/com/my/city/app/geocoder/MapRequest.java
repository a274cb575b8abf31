/*
 * Provides one entry point for geocoding. It holds a GeoCoder, which initGeoCoder always builds as
 * a DefaultGeoCoder from the context, service type and config. Every GeoCoder call, and the config
 * getter and setter, is forwarded to that object. getInstance keeps one shared MapRequest: it
 * rebuilds it when the requested service type differs and applies the given config each time. The
 * class also holds string constants for map types, services and request keys used by the API
 * controllers, plus a connectivity check.
 */
package com.my.city.app.geocoder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class MapRequest implements GeoCoder {

    public static final String MAP_TYPE_DEFAULT = "100";
    public static final String MAP_TYPE_EXTERNAL = "101";
    public static final String MAP_DEFAULT_SERVICE = "0";
    public static final String MAP_QUEST_SERVICE = "1";
    public static final String MAP_ESRI_SERVICE = "2";
    public static final String MAP_TYPE_WASTE = "MAP_TYPE_WASTE";
    public static final String KEY_API_VERSION = "api_version";
    /**
     * Two different session keys are in use: "sessionkey" is sent by the geocode and reverse
     * geocode controllers, and "session_key" by the waste address suggestion controller.
     */
    public static final String KEY_API_SESSION_ID = "sessionkey";
    public static final String KEY_API_SESSION_KEY = "session_key";

    private Context context;
    /**
     * INTERNAL is only the field default; the constructor always overwrites it with the given
     * type.
     */
    private GeoServiceType mapType = GeoServiceType.INTERNAL;
    private MapRequestCallback callback;

    private GeoCoder geoCoder;

    private static MapRequest mapRequest;

    /**
     * Returns the shared MapRequest, creating a new one when none exists
     * or the requested service type differs from the current one.
     */
    public static MapRequest getInstance(Context context, GeoServiceType mapType, APIRequestConfig config) {
        if (mapRequest == null || mapRequest.mapType != mapType)
            mapRequest = new MapRequest(context, mapType, config);
        // The config is applied even when an existing instance is reused, so the latest caller's
        // config replaces the earlier one.
        mapRequest.setAPIRequestConfig(config);
        return mapRequest;
    }

    /**
     * Check whether device has internet or not
     */
    public static boolean isOnline(Context mContext) {
        if (mContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns true only when the context is non-null and the active network is present,
            // connected or connecting, available and connected. A network that is still only
            // connecting therefore gives false.
            NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
            if (nwInfo != null && nwInfo.isConnectedOrConnecting()) {
                if (connectivityManager.getActiveNetworkInfo().isAvailable()
                        && connectivityManager.getActiveNetworkInfo().isConnected()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    public MapRequest(Context context, GeoServiceType mapType, APIRequestConfig config) {
        super();
        this.mapType = mapType;
        this.context = context;
        // mapType and context are assigned first because initGeoCoder reads both fields.
        this.geoCoder = initGeoCoder(config);
    }

    @Override
    public APIRequestConfig getAPIRequestConfig() {
        // Config calls are forwarded too, so the config lives in the wrapped GeoCoder and not in
        // this class.
        return geoCoder.getAPIRequestConfig();
    }

    @Override
    public void setAPIRequestConfig(APIRequestConfig config) {
        geoCoder.setAPIRequestConfig(config);
    }

    private GeoCoder initGeoCoder(APIRequestConfig config) {
        return new DefaultGeoCoder(context, mapType, config);
    }

    @Override
    public void geocode(Double latitude, Double longitude, MapRequestCallback callback) {
        geoCoder.geocode(latitude, longitude, callback);
    }

    @Override
    public void getAddressSuggestion(String address, MapRequestCallback<ArrayList<GeoResult>> callback) {
        geoCoder.getAddressSuggestion(address, callback);
    }

    @Override
    public void reverseGeocode(String location, MapRequestCallback<GeoResult> callback) {
        geoCoder.reverseGeocode(location, callback);
    }

    @Override
    public void addressById(GeoResult search_obj, MapRequestCallback<GeoResult> callback) {
        geoCoder.addressById(search_obj, callback);
    }

    public static void printMessage(String heading, String body) {
    }

    public static void log(Exception ex) {
    }

}
