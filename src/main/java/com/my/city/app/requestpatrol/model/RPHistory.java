/*
 * Wraps one JSON history record and reads its fields as strings, with a fallback whenever a key is
 * absent. setData must run before any getter, because getString reads from data directly. getDate
 * turns a timestamp in seconds into a short display string.
 */
package com.my.city.app.requestpatrol.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class RPHistory implements Serializable {

    public static final String NOTE_ID = "notes_id";
    public static final String TIME_STAMP = "checkin_timestamp";
    public static final String SHARE_CITIZEN = "chk_share_citizen";
    public static final String CHECK_IN_TIME = "checkin_time";
    public static final String ADDED_DATE = "added_date";
    public static final String TEXT_NOTE = "text_note";

    private JSONObject data;

    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
    /**
     * Formats as abbreviated month, day, then 12-hour time with an AM/PM marker.
     */
    SimpleDateFormat shortDateFormat = new SimpleDateFormat("MMM dd  hh:mm a");

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getString(String key) {
        return data.optString(key, "");
    }

    public String getTitle() {
        // If action_title is absent, the title becomes "#" plus the note id. If the id is also
        // absent, it is just "#".
        return data.optString("action_title", "#" + getString(NOTE_ID));
    }

    public String getNote() {
        return getString(TEXT_NOTE);
    }

    public String getDate() {
        String date = getString(ADDED_DATE);

        // Prefer the check-in timestamp (seconds) when it parses; otherwise keep the added date.
        try {
            // An empty or non-numeric timestamp makes parseLong throw, so the added date is kept.
            // Multiplying by 1000 turns seconds into the milliseconds that Date expects.
            date = shortDateFormat.format(new Date(Long.parseLong(getString(TIME_STAMP)) * 1000));
        } catch (Exception e) {
        }
        return date;
    }

    public String getStaffName() {
        return getString("staff_name");
    }

}
