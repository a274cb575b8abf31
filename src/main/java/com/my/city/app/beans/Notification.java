/*
 * Holds one notification as a JSON object, exposes its identifier with a clock-based fallback, and
 * supplies empty demo entries; serialization goes through the custom writeObject and readObject
 * pair.
 */
package com.my.city.app.beans;

import com.my.city.app.Print;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a raw JSON object. The org.json JSONObject field is not Serializable itself,
 * so it is written and read as its JSON text.
 */
public class Notification implements Serializable {

    private transient JSONObject data;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after defaultWriteObject, so readObject must read in this same order; a null
        // object is sent as null and round-trips as null.
        out.writeObject(data == null ? null : data.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        if (json != null) {
            try {
                data = new JSONObject(json);
            } catch (JSONException e) {
                // Malformed JSON text fails deserialization as an IOException.
                throw new IOException(e);
            }
        }
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public Notification(String json) {
        try {
            data = new JSONObject(json);
        } catch (Exception e) {
            // Parse errors are only logged; data stays null and getNotificationIdentifier then
            // throws NullPointerException.
            Print.log(e);
        }
    }

    public Notification(JSONObject data) {
        this.data = data;
    }

    public String getNotificationIdentifier()
    {
        // Without a notification_id key, returns the current time in milliseconds as text, so
        // repeated calls give different values.
        return data.optString("notification_id", ""+System.currentTimeMillis());
    }

    /**
     * Each entry wraps an empty object, so every identifier falls back to the clock.
     */
    public static ArrayList<Notification> getDemoData()
    {
        ArrayList<Notification> notifications = new ArrayList<>();
        notifications.add(new Notification(new JSONObject()));
        notifications.add(new Notification(new JSONObject()));
        notifications.add(new Notification(new JSONObject()));
        return notifications;
    }
}
