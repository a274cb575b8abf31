/*
 * Holds one geocoder result as plain fields behind getters and setters, with no checks or
 * conversions. Being Serializable, it can be passed whole in Intent extras or a Bundle. reset lets
 * a caller reuse the same object for a new address while keeping its point.
 */
package com.my.city.app.geocoder;

import java.io.Serializable;

/**
 * One address found by a geocoder, with its point.
 */
public class GeoResult implements Serializable {
    /**
     * Address parts; each stays null until a setter fills it, and reset returns them to null.
     */
    private String formattedAddress;
    private String cityLine;
    private String stateLine;
    private String postalCode;
    private String streetLine;
    private String magicKey;
    private String addressId;
    private String unit;
    private String addressLine1;
    private String addressLine2;
    private String featureName;
    private String subLocality;
    private String country;
    /**
     * Primitive coordinates default to 0.0, so an unset point reads as 0,0 rather than null; reset
     * does not touch them.
     */
    private double latitude;
    private double longitude;
    /**
     * Defaults to false and is set back to false by reset.
     */
    private boolean additionalCallRequired;

    /**
     * Plain accessors: setters accept any value, including null, and getters return the stored
     * reference.
     */
    public String getFormattedAddress() { return formattedAddress; }
    public void setFormattedAddress(String formattedAddress) { this.formattedAddress = formattedAddress; }
    public String getCityLine() { return cityLine; }
    public void setCityLine(String cityLine) { this.cityLine = cityLine; }
    public String getStateLine() { return stateLine; }
    public void setStateLine(String stateLine) { this.stateLine = stateLine; }
    public String getPostalCode() { return postalCode; }
    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
    public String getStreetLine() { return streetLine; }
    public void setStreetLine(String streetLine) { this.streetLine = streetLine; }
    public String getMagicKey() { return magicKey; }
    public void setMagicKey(String magicKey) { this.magicKey = magicKey; }
    public String getAddressId() { return addressId; }
    public void setAddressId(String addressId) { this.addressId = addressId; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
    public String getAddressLine1() { return addressLine1; }
    public void setAddressLine1(String addressLine1) { this.addressLine1 = addressLine1; }
    public String getAddressLine2() { return addressLine2; }
    public void setAddressLine2(String addressLine2) { this.addressLine2 = addressLine2; }
    public String getFeatureName() { return featureName; }
    public void setFeatureName(String featureName) { this.featureName = featureName; }
    public String getSubLocality() { return subLocality; }
    public void setSubLocality(String subLocality) { this.subLocality = subLocality; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public boolean isAdditionalCallRequired() { return additionalCallRequired; }
    public void setAdditionalCallRequired(boolean additionalCallRequired) { this.additionalCallRequired = additionalCallRequired; }

    /** Clears the address; the point is set again by the caller. */
    public void reset() {
        // Every address field is cleared; latitude and longitude are the only fields left as they
        // were.
        formattedAddress = null;
        cityLine = null;
        stateLine = null;
        postalCode = null;
        streetLine = null;
        magicKey = null;
        addressId = null;
        unit = null;
        addressLine1 = null;
        addressLine2 = null;
        featureName = null;
        subLocality = null;
        country = null;
        // The flag is cleared too, so a reused object starts with it false, like a new one.
        additionalCallRequired = false;
    }
}
