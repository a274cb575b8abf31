package com.my.city.app.beans;

/**
 * A US state: its code ("CO") and its name ("Colorado").
 */
public class US_State {
    private String state_code;
    private String state_name;

    /**
     * The getter names differ from the fields: "short" returns state_code and "long" returns
     * state_name.
     */
    public String getState_short() {
        return state_code;
    }

    public String getState_long() {
        return state_name;
    }
}
