package com.my.city.app.beans;

import com.my.city.app.Print;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Wraps a raw JSON object. Serializable is declared, but the field type is org.json JSONObject,
 * which is not Serializable, so Java serialization of a non-null data field fails.
 */
public class Notification implements Serializable {

    private JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * Bad JSON is only logged, leaving data null, and later calls such as
     * getNotificationIdentifier then throw NullPointerException.
     */
    public Notification(String json) {
        try {
            data = new JSONObject(json);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    public Notification(JSONObject data) {
        this.data = data;
    }

    public String getNotificationIdentifier()
    {
        // Without a notification_id the current time is used, so two calls on the same object can
        // return different ids.
        return data.optString("notification_id", ""+System.currentTimeMillis());
    }

    /**
     * Three empty notifications, each identified only by the time fallback.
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
