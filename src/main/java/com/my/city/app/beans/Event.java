/*
 * Holds one event's listing data as text fields plus a start timestamp and a first-of-day flag,
 * and can be copied with clone. Most String setters replace null with an empty string; server_id
 * is the only String stored as given. Dates and times are kept as strings. The timestamp and the
 * first-of-day flag are plain values that callers set, and nothing here derives them from the text
 * fields.
 */
package com.my.city.app.beans;

import java.io.Serializable;

public class Event implements Cloneable, Serializable {

    /*
    Variable declaration for EVENT
     */
    private String menu_id;
    private String server_id;
    private String id;
    private String event_id;
    private String event_title;
    private String event_venue;
    private String event_description;
    private String event_startdate;
    private String event_enddate;
    private String event_starttime;
    private String event_endtime;
    private String event_iterative_type;
    /**
     * Coordinates are kept as text and never parsed in this class.
     */
    private String event_latitude;
    private String event_longitude;
    /**
     * A separate text field from event_startdate; its setter applies the same null-to-empty rule.
     */
    private String event_OriginalStartDate;
    /**
     * Stays 0 until setEvent_startDate_timestamp is called; this class fixes no unit for it.
     */
    private long event_startDate_timestamp;
    /**
     * Defaults to false; only setFirstEventOfDay changes it.
     */
    private boolean isFirstEventOfDay;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getMenuId() {
        return menu_id;
    }

    public void setMenuId(String menu_id) {
        // Null becomes "", so later string comparisons on the menu id need no null check.
        if (menu_id == null)
            this.menu_id = "";
        else
            this.menu_id = menu_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        // Stored unchanged, so unlike the other String setters here a null argument leaves
        // getServer_id returning null.
        this.server_id = server_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        if (id == null)
            this.id = "";
        else
            this.id = id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        if (event_id == null)
            this.event_id = "";
        else
            this.event_id = event_id;
    }

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_title(String event_title) {
        if (event_title == null)
            this.event_title = "";
        else
            this.event_title = event_title;
    }

    public String getEvent_venue() {
        return event_venue;
    }

    public void setEvent_venue(String event_venue) {
        if (event_venue == null)
            this.event_venue = "";
        else
            this.event_venue = event_venue;
    }

    public String getEvent_description() {
        return event_description;
    }

    public void setEvent_description(String event_description) {
        if (event_description == null)
            this.event_description = "";
        else
            this.event_description = event_description;
    }

    public String getEvent_startdate() {
        return event_startdate;
    }

    public void setEvent_startdate(String event_startdate) {
        if (event_startdate == null)
            this.event_startdate = "";
        else
            this.event_startdate = event_startdate;
    }

    public String getEvent_enddate() {
        return event_enddate;
    }

    public void setEvent_enddate(String event_enddate) {
        if (event_enddate == null)
            this.event_enddate = "";
        else
            this.event_enddate = event_enddate;
    }

    public String getEvent_starttime() {
        return event_starttime;
    }

    public void setEvent_starttime(String event_starttime) {
        if (event_starttime == null)
            this.event_starttime = "";
        else
            this.event_starttime = event_starttime;
    }

    public String getEvent_endtime() {
        return event_endtime;
    }

    public void setEvent_endtime(String event_endtime) {
        if (event_endtime == null)
            this.event_endtime = "";
        else
            this.event_endtime = event_endtime;
    }

    public String getEvent_iterative_type() {
        return event_iterative_type;
    }

    public void setEvent_iterative_type(String event_iterative_type) {
        if (event_iterative_type == null)
            this.event_iterative_type = "";
        else
            this.event_iterative_type = event_iterative_type;
    }

    public String getEvent_latitude() {
        return event_latitude;
    }

    public void setEvent_latitude(String event_latitude) {
        if (event_latitude == null)
            this.event_latitude = "";
        else
            this.event_latitude = event_latitude;
    }

    public String getEvent_longitude() {
        return event_longitude;
    }

    public void setEvent_longitude(String event_longitude) {
        if (event_longitude == null)
            this.event_longitude = "";
        else
            this.event_longitude = event_longitude;
    }

    public long getEvent_startDate_timestamp() {
        return event_startDate_timestamp;
    }

    public void setEvent_startDate_timestamp(long event_startDate_timestamp) {
        this.event_startDate_timestamp = event_startDate_timestamp;
    }

    public String getEvent_OriginalStartDate() {
        return event_OriginalStartDate;
    }

    public void setEvent_OriginalStartDate(String event_OriginalStartDate) {
        if (event_OriginalStartDate == null)
            this.event_OriginalStartDate = "";
        else
            this.event_OriginalStartDate = event_OriginalStartDate;
    }

    public boolean isFirstEventOfDay() {
        return isFirstEventOfDay;
    }

    public void setFirstEventOfDay(boolean firstEventOfDay) {
        isFirstEventOfDay = firstEventOfDay;
    }
}
