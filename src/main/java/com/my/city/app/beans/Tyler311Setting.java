/*
 * Flags telling which contact fields a report must have; with no constructor or setters, each flag
 * stays false unless the object is filled elsewhere, so an unset field is optional.
 */
package com.my.city.app.beans;

/**
 * Which contact fields a report needs; none is required by default.
 */
public class Tyler311Setting {
    private boolean firstNameRequired;
    private boolean lastNameRequired;
    private boolean emailAddressRequired;
    private boolean phoneNumberRequired;

    public boolean isFirstNameRequired() {
        return firstNameRequired;
    }

    public boolean isLastNameRequired() {
        return lastNameRequired;
    }

    public boolean isEmailAddressRequired() {
        return emailAddressRequired;
    }

    public boolean isPhoneNumberRequired() {
        return phoneNumberRequired;
    }
}
