package com.my.city.app.geocoder;

public enum GeoServiceType {
    INTERNAL, EXTERNAL, WASTE_LOCATION;

    public static GeoServiceType getServiceType(String value) {
        // MAP_TYPE_DEFAULT selects on-device geocoding and MAP_TYPE_WASTE the waste service; any
        // other value means EXTERNAL. A null value throws.
        if (value.equalsIgnoreCase(MapRequest.MAP_TYPE_DEFAULT)) {
            return INTERNAL;
        } else if (value.equalsIgnoreCase(MapRequest.MAP_TYPE_WASTE)) {
            return WASTE_LOCATION;
        }
        return EXTERNAL;
    }
}
