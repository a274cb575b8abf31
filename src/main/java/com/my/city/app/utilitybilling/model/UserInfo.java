/*
 * Holds fixed contact details in which no field is ever null: each null argument is stored as an
 * empty string.
 */
package com.my.city.app.utilitybilling.model;

/** The signed-in (or popup-entered) user's contact details. */
public class UserInfo {
    private final String firstName, lastName, email, phoneNumber;

    public UserInfo(String firstName, String lastName, String email, String phoneNumber) {
        this.firstName = firstName == null ? "" : firstName;
        this.lastName = lastName == null ? "" : lastName;
        this.email = email == null ? "" : email;
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
    }

    public String getFirstName() { return firstName; }

    public String getLastName() { return lastName; }

    public String getEmail() { return email; }

    public String getPhoneNumber() { return phoneNumber; }

    /**
     * Trims the joined name, so first "" and last "Lee" give "Lee", and two empty parts give an
     * empty string.
     */
    public String getFullName() { return (firstName + " " + lastName).trim(); }
}
