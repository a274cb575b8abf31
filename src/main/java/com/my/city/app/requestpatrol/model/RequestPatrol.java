/*
 * Keeps one patrol request as JSON text and re-parses it on every read, so each getter works on a
 * fresh JSONObject and returns new objects that share nothing with this one. Plain fields come
 * back through optString, and the four date and time fields are parsed into Calendar values. The
 * list getters turn the cars, keys_left, pets, weapons and history arrays into model objects, one
 * per element in array order.
 */
package com.my.city.app.requestpatrol.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One patrol request as the server keeps it, held as its JSON text (so it stays Serializable);
 * dates are "yyyy-MM-dd" and times "HH:mm".
 */
public class RequestPatrol implements Serializable {
    private final String json;

    public RequestPatrol(JSONObject data) {
        json = data.toString();
    }

    private JSONObject data() {
        try {
            // Text that does not parse yields an empty object, so every getter then gives "", null
            // or an empty list rather than throwing.
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private JSONArray array(String key) {
        JSONArray a = data().optJSONArray(key);
        // optJSONArray gives null for a missing key or a non-array value; the empty array makes
        // the list getters loop zero times.
        return a != null ? a : new JSONArray();
    }

    private Calendar calendar(String key, String format) {
        try {
            Calendar c = Calendar.getInstance();
            // A missing key, or text that does not match the pattern, lands in the catch and gives
            // null. An "HH:mm" value such as "14:30" parses to 14:30 on the epoch day in the
            // default time zone, so only the hour and minute of the time getters carry meaning.
            c.setTime(new SimpleDateFormat(format).parse(data().getString(key)));
            return c;
        } catch (Exception e) {
            return null;
        }
    }

    public String getID() {
        return data().optString("id");
    }

    public String getStreetAddress() {
        return data().optString("street_address");
    }

    public Calendar getDateOfLeaving() {
        return calendar("leaving_date", "yyyy-MM-dd");
    }

    public Calendar getTimeOfLeaving() {
        return calendar("leaving_time", "HH:mm");
    }

    public Calendar getDateOfReturn() {
        return calendar("return_date", "yyyy-MM-dd");
    }

    public Calendar getTimeOfReturn() {
        return calendar("return_time", "HH:mm");
    }

    public ArrayList<VechileInfo> getCars() {
        ArrayList<VechileInfo> list = new ArrayList<>();
        JSONArray a = array("cars");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            VechileInfo car = new VechileInfo();
            // Absent keys become empty strings, since optString defaults to "".
            car.setVMake(o.optString("make"));
            car.setVModel(o.optString("model"));
            car.setVColor(o.optString("color"));
            car.setVVIN(o.optString("vin"));
            list.add(car);
        }
        return list;
    }

    public ArrayList<RPPersonInfo> getKeysLeft() {
        ArrayList<RPPersonInfo> list = new ArrayList<>();
        JSONArray a = array("keys_left");
        for (int i = 0; i < a.length(); i++) {
            RPPersonInfo person = new RPPersonInfo();
            person.setPersonName(a.optJSONObject(i).optString("name"));
            person.setPersonPhoneNumber(a.optJSONObject(i).optString("phone"));
            list.add(person);
        }
        return list;
    }

    public ArrayList<PetInfo> getPets() {
        ArrayList<PetInfo> list = new ArrayList<>();
        JSONArray a = array("pets");
        for (int i = 0; i < a.length(); i++) {
            PetInfo pet = new PetInfo();
            // setPetName trims, so "  Rex " is stored as "Rex".
            pet.setPetName(a.optJSONObject(i).optString("name"));
            list.add(pet);
        }
        return list;
    }

    public ArrayList<Weapon> getWeapons() {
        ArrayList<Weapon> list = new ArrayList<>();
        JSONArray a = array("weapons");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            Weapon weapon = new Weapon();
            weapon.setWeaponType(o.optString("type"));
            weapon.setWeaponMake(o.optString("make"));
            weapon.setWeaponModel(o.optString("model"));
            weapon.setWeaponSerial(o.optString("serial"));
            list.add(weapon);
        }
        return list;
    }

    /** The notes and check-ins on this request, newest last. */
    public ArrayList<RPHistory> getHistory() {
        ArrayList<RPHistory> list = new ArrayList<>();
        JSONArray a = array("history");
        for (int i = 0; i < a.length(); i++) {
            RPHistory h = new RPHistory();
            // Each history element is handed whole to RPHistory rather than copied field by field
            // here.
            h.setData(a.optJSONObject(i));
            list.add(h);
        }
        return list;
    }
}
