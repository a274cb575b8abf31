package com.my.city.app.beans;

/** One row of the restricted-access (union) user list: the user and password columns. */
public class BookNumber {
    /**
     * Both fields start as "", so the getters return null only if a setter was given null.
     */
    private String userField = "", passField = "";

    public String getUserField() {
        return userField;
    }

    public void setUserField(String userField) {
        this.userField = userField;
    }

    public String getPassField() {
        return passField;
    }

    public void setPassField(String passField) {
        this.passField = passField;
    }
}
