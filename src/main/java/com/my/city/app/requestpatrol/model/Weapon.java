/*
 * Holds a weapon's type, make, model and serial as trimmed strings plus an int id. isValidate
 * passes only when all four strings are non-empty, and the id plays no part in it.
 */
package com.my.city.app.requestpatrol.model;

import java.io.Serializable;

public class Weapon implements Serializable {
    private String weaponType = "";
    private String weaponMake = "";
    private String weaponModel = "";
    private String weaponSerial = "";
    private int id;

    public void setWeaponType(String weaponType) {
        // Each setter trims its argument, so surrounding spaces never reach the stored value. A
        // null argument throws NullPointerException.
        this.weaponType = weaponType.trim();
    }

    public String getWeaponType() {
        return weaponType;
    }

    public void setWeaponMake(String weaponMake) {
        this.weaponMake = weaponMake.trim();
    }

    public String getWeaponMake() {
        return weaponMake;
    }

    public void setWeaponModel(String weaponModel) {
        this.weaponModel = weaponModel.trim();
    }

    public String getWeaponModel() {
        return weaponModel;
    }

    public void setWeaponSerial(String weaponSerial) {
        this.weaponSerial = weaponSerial.trim();
    }

    public String getWeaponSerial() {
        return weaponSerial;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isValidate() {
        // Fields start empty, so a Weapon that has never had all four setters given non-blank text
        // fails this check.
        return weaponType.length() > 0 && weaponMake.length() > 0 && weaponModel.length() > 0 && weaponSerial.length() > 0;
    }
}
