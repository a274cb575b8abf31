package com.my.city.app.utilitybilling.model;

/** The utility's client location an account is served in, shown as "City, ST Zip". */
public class UBClient {
    private final String city, state, zip;

    public UBClient(String city, String state, String zip) {
        this.city = city;
        this.state = state;
        this.zip = zip;
    }

    @Override
    public String toString() {
        // City "Town", state "ST" and zip "12345" give "Town, ST 12345".
        return city + ", " + state + " " + zip;
    }
}
