package com.my.city.app.geocoder;

/**
 * The standard fields every geocoder request sends.
 */
public class APIRequestConfig {
    /**
     * Plain public fields with no initializers, so each one is null until a caller sets it.
     */
    public String apiVersion;
    public String deviceId;
    public String cityID;
    public String menuId;
    public String sessionId;
}
