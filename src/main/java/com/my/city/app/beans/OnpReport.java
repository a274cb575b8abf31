/*
 * Read-only record of one vehicle request; every field starts non-null, so a field nothing sets
 * reads as an empty string, or "0" for the timestamp, and no getter returns null unless a null is
 * written in.
 */
package com.my.city.app.beans;

import java.io.Serializable;

/**
 * One ONP (vehicle) request as the my-requests list returns it; record_timestamp is in seconds.
 */
public class OnpReport implements Serializable {
    private String id = "";
    /**
     * Seconds, so scale by 1000 for milliseconds: "90" means 90 s, or 90000 ms; the "0" default
     * still parses as a number.
     */
    private String record_timestamp = "0";
    private String location = "";
    private String plate_number = "";
    private String plate_state = "";
    private String vehicle_make = "";
    private String vehicle_model = "";
    private String vehicle_color = "";
    private String vin = "";

    public String getId() {
        return id;
    }

    public String getRecord_timestamp() {
        return record_timestamp;
    }

    public String getLocation() {
        return location;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public String getPlate_state() {
        return plate_state;
    }

    public String getVehicle_make() {
        return vehicle_make;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }

    public String getVehicle_color() {
        return vehicle_color;
    }

    public String getVin() {
        return vin;
    }
}
