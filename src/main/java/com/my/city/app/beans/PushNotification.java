/*
 * Carries the fields of one push message as strings: type, title, message, sound, vibrate and
 * issue ID. Two factories fill it, one from a JSONObject and one from an Android Bundle of extras.
 * They pick different values for missing keys, so the same absent field reads differently
 * depending on its source.
 */
package com.my.city.app.beans;

import android.os.Bundle;

import com.my.city.app.Print;

import java.io.Serializable;

import org.json.JSONObject;

public class PushNotification implements Serializable {

    private String type;
    private String message;
    private String sound;
    private String title;
    private String vibrate;
    private String issueID;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVibrate() {
        return vibrate;
    }

    public void setVibrate(String vibrate) {
        this.vibrate = vibrate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIssueID() {
        return issueID;
    }

    public void setIssueID(String issueID) {
        this.issueID = issueID;
    }

    public static PushNotification createFromJSON(JSONObject json) {

        PushNotification pushNotification = new PushNotification();
        // optString returns "" for a missing key, so a missing type or issue ID becomes "" here,
        // whereas createFromExtra gives "0" and "-1". A null json throws from this first call,
        // since nothing here catches it.
        pushNotification.setType(json.optString("type"));
        pushNotification.setTitle(json.optString("title"));
        pushNotification.setVibrate(json.optString("vibrate"));
        pushNotification.setMessage(json.optString("message"));
        pushNotification.setSound(json.optString("sound"));
        pushNotification.setIssueID(json.optString("issueID"));


        return pushNotification;
    }

    public static PushNotification createFromExtra(Bundle extras) {

        try {

            PushNotification pushNotification = new PushNotification();
            // Bundle.getString with a default returns that default when the key is missing or maps
            // to null: type falls back to "0", issue ID to "-1", and the rest to "".
            pushNotification.setType(extras.getString("type", "0"));
            pushNotification.setTitle(extras.getString("title", ""));
            pushNotification.setVibrate(extras.getString("vibrate", ""));
            pushNotification.setMessage(extras.getString("message", ""));
            pushNotification.setSound(extras.getString("sound", ""));
            pushNotification.setIssueID(extras.getString("issueID", "-1"));
            return pushNotification;

        } catch (Exception e) {
            // Any failure, such as a null Bundle, is logged and the method returns null, so
            // callers must check the result.
            Print.log(e);
        }

        return null;
    }
}
