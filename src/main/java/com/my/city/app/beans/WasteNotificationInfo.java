/*
 * Reads a waste pickup reminder from one JSON object, keeping its id fixed and letting the
 * reminder type, day, time, phone and email be edited afterwards through setters.
 */
package com.my.city.app.beans;

import org.json.JSONObject;

import java.io.Serializable;

/** The pickup reminder of a waste account, as save_waste_notification keeps it. */
public class WasteNotificationInfo implements Serializable {
    private String email, phone, time, dayType, wasteReminderType;
    /**
     * Final: the setters cannot change it, only the other fields.
     */
    private final String wasteNotificationId;

    /**
     * optString gives an empty string for any missing key, so every field starts non-null; the
     * JSON keys "type" and "day" feed wasteReminderType and dayType.
     */
    public WasteNotificationInfo(JSONObject json) {
        wasteNotificationId = json.optString("notification_id");
        wasteReminderType = json.optString("type");
        dayType = json.optString("day");
        time = json.optString("time");
        phone = json.optString("phone");
        email = json.optString("email");
    }

    public String getWasteNotificationId() { return wasteNotificationId; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getPhone() { return phone; }

    public void setPhone(String phone) { this.phone = phone; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    public String getDayType() { return dayType; }

    public void setDayType(String dayType) { this.dayType = dayType; }

    public String getWasteReminderType() { return wasteReminderType; }

    public void setWasteReminderType(String wasteReminderType) { this.wasteReminderType = wasteReminderType; }
}
