/*
 * Read-only holder of one city contact with no constructor or setters, so its values come from
 * whatever fills the object; unset text fields read null and unset coordinates read 0.0.
 */
package com.my.city.app.beans;

/**
 * One city contact: name, address, phone, website and position.
 */
public class CityPhoneDetails {
    private String name;
    private String address;
    private String phoneNumber;
    private String website;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getWebsite() {
        return website;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
