/*
 * Immutable vehicle record: make, model and colour are set once by the constructor and only read
 * afterwards, stored as passed, so a null argument stays null.
 */
package com.my.city.app.beans;

import java.io.Serializable;

/**
 * One vehicle of a reported issue.
 */
public class CarDetail implements Serializable {
    private String make;
    private String models;
    private String colors;

    public CarDetail(String make, String models, String colors) {
        this.make = make;
        this.models = models;
        this.colors = colors;
    }

    public String getMake() {
        return make;
    }

    public String getModels() {
        return models;
    }

    public String getColors() {
        return colors;
    }
}
