/*
 * Read-only holder for one calendar event row: it has no constructor or setters, so each field
 * keeps whatever value it was given when the object was filled elsewhere, and a field never filled
 * reads as null.
 */
package com.my.city.app.beans;

/**
 * One row of the CALENDAR table. Dates are "yyyy-MM-dd HH:mm:ss" text; a non-empty rec_type marks a
 * repeating event.
 */
public class CalendarEvent {
    private String menu_id;
    private String server_id;
    private String event_id;
    private String event_title;
    private String event_venue;
    private String event_description;
    private String startdate;
    private String enddate;
    private String rec_type;
    /**
     * Latitude and longitude stay text here; nothing in this class parses them, so a caller that
     * needs numbers must convert them and handle empty or null values.
     */
    private String event_latitude;
    private String event_longitude;

    public String getMenu_id() {
        return menu_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getEvent_title() {
        return event_title;
    }

    public String getEvent_venue() {
        return event_venue;
    }

    public String getEvent_description() {
        return event_description;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getRec_type() {
        return rec_type;
    }

    public String getEvent_latitude() {
        return event_latitude;
    }

    public String getEvent_longitude() {
        return event_longitude;
    }
}
