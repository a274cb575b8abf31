package com.my.city.app.requestpatrol.model;

import java.io.Serializable;

/**
 * A pet left at the house; the name is stored trimmed and starts empty.
 */
public class PetInfo implements Serializable {
    private String petName = "";

    public void setPetName(String petName) {
        // Trimmed so a blank name fails isValidate; a null name throws here.
        this.petName = petName.trim();
    }

    public String getPetName() {
        return petName;
    }

    public boolean isValidate() {
        return petName.length() > 0;
    }
}
