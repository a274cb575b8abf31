/*
 * Holds one contact's name and phone number plus an int id. Both strings are trimmed on set, and
 * two checks test that they are filled and that the number passes Functions.chkPhoneNumber.
 */
package com.my.city.app.requestpatrol.model;

import com.my.city.app.utils.Functions;

import java.io.Serializable;

public class RPPersonInfo implements Serializable {
    private String personName = "";
    private String personPhoneNumber = "";
    private int id;

    public void setPersonName(String personName) {
        // Trimming makes whitespace-only input count as empty in isValidate. A null argument
        // throws NullPointerException.
        this.personName = personName.trim();
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonPhoneNumber(String personPhoneNumber) {
        this.personPhoneNumber = personPhoneNumber.trim();
    }

    public String getPersonPhoneNumber() {
        return personPhoneNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isValidate() {
        return personName.length() > 0 && personPhoneNumber.length() > 0;
    }

    public boolean chkPhoneNumber() {
        // An empty number short-circuits to false before the helper is called.
        return (personPhoneNumber.length() > 0 && Functions.chkPhoneNumber(personPhoneNumber));
    }
}
