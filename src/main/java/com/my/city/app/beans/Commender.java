package com.my.city.app.beans;

import java.io.Serializable;

/** A person named in a report (Commender); kept in the report form store and read back from the server. */
public class Commender implements Serializable {
    /**
     * All four fields start as "", so an unfilled person carries empty text rather than null. The
     * setters store null as given.
     */
    private String fname = "", lname = "", email = "", phone = "";

    public String getFname() { return fname; }

    public String getLname() { return lname; }

    public String getEmail() { return email; }

    public String getPhone() { return phone; }

    public void setFname(String fname) { this.fname = fname; }

    public void setLname(String lname) { this.lname = lname; }

    public void setEmail(String email) { this.email = email; }

    public void setPhone(String phone) { this.phone = phone; }
}
