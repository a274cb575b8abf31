/*
 * Holds a vehicle's make, model, color and VVIN as trimmed strings plus an int id. isValidate
 * requires all four strings to be non-empty and ignores the id.
 */
package com.my.city.app.requestpatrol.model;

import java.io.Serializable;

public class VechileInfo implements Serializable {
    private String VMake = "";
    private String VModel = "";
    private String VColor = "";
    private String VVIN = "";
    private int id;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setVMake(String VMake) {
        // Every string field starts empty, so isValidate is false until all four setters receive
        // non-blank text. A null argument throws here.
        this.VMake = VMake.trim();
    }

    public String getVMake() {
        return VMake;
    }

    public void setVModel(String VModel) {
        this.VModel = VModel.trim();
    }

    public String getVModel() {
        return VModel;
    }

    public void setVColor(String VColor) {
        this.VColor = VColor.trim();
    }

    public String getVColor() {
        return VColor;
    }

    public void setVVIN(String VVIN) {
        this.VVIN = VVIN.trim();
    }

    public String getVVIN() {
        return VVIN;
    }

    public boolean isValidate() {
        // Blank input such as "   " trims to length 0, so that field alone makes the whole check
        // false.
        return VMake.length() > 0 && VModel.length() > 0 && VColor.length() > 0 && VVIN.length() > 0;
    }
}
