/*
 * Keeps the app's login state, user details, city settings, last location and report-wizard drafts
 * in the private SharedPreferences file "city_app_pref", reached through one shared instance from
 * getInstance. Small private helpers do most reads and writes: str reads a string with "" for a
 * missing key, the put and remove helpers commit through apply, and putJson and getJson turn
 * arrays, lists and beans into Gson JSON strings and back. Public methods pair a fixed key with
 * one of these helpers, so a key must be read with the same type it was written with. Building the
 * instance also fills the static Utils ids from resources when they are still empty.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.GetIncodeSiteSettingsAPIController;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.Commender;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.beans.Offender;
import com.my.city.app.beans.Victim;
import com.my.city.app.beans.Witness;
import com.my.city.app.utilitybilling.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The app's saved settings, session and report-form drafts, in one SharedPreferences file. */
public class AppPreference {
    /**
     * The one shared instance; getInstance replaces it when asked with a different application
     * context.
     */
    private static AppPreference instance;
    /**
     * The application context is kept, not the caller's, so holding this singleton does not keep
     * an Activity alive.
     */
    private final Context app;
    private final SharedPreferences pref;
    private final Gson gson = new Gson();

    private static final String USER_FIRST = "user_first_name", USER_LAST = "user_last_name",
            USER_EMAIL = "user_email", USER_PHONE = "user_phone", USER_LOGIN = "user_login",
            SESSION_ID = "session_id", WEB_SESSION = "web_login_session", RAI_LOCATION = "rai_location",
            RAI_INSPECTION = "rai_inspection", RAI_VEHICLE = "rai_vehicle_", OFFENDER = "rai_offender",
            VICTIM = "rai_victim", WITNESS = "rai_witness", COMMANDER = "rai_commander",
            FORM_DATA = "rai_form_data", ONP_FORM = "onp_form", SMILEY = "smiley_", LAST_LAT = "last_lat",
            LAST_LNG = "last_lng", LOGIN_TYPE = "login_type", FILTER_ISSUE_TYPES = "filter_issue_type_ids";

    private AppPreference(Context context) {
        app = context.getApplicationContext();
        pref = app.getSharedPreferences("city_app_pref", Context.MODE_PRIVATE);
        // The static Utils ids are filled from string resources only while still empty, so a value
        // set earlier is not overwritten.
        if (Utils.city_UDID.isEmpty()) Utils.city_UDID = context.getString(R.string.city_udid);
        if (Utils.GCM_SENDER_ID.isEmpty()) Utils.GCM_SENDER_ID = context.getString(R.string.gcm_sender_id);
    }

    public static synchronized AppPreference getInstance(Context context) {
        // Compares application contexts by reference; a different one builds a fresh instance,
        // which opens the same preference file again.
        if (instance == null || instance.app != context.getApplicationContext()) instance = new AppPreference(context);
        return instance;
    }

    /**
     * A missing key reads as "", never null, so callers test isEmpty.
     */
    private String str(String key) {
        return pref.getString(key, "");
    }

    /**
     * apply() updates the in-memory values at once and writes the file in the background, so a
     * read right after sees the new value.
     */
    private void put(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    /**
     * All keys go through one editor and a single apply, so they are removed together.
     */
    private void remove(String... keys) {
        SharedPreferences.Editor e = pref.edit();
        for (String k : keys) e.remove(k);
        e.apply();
    }

    private void putJson(String key, Object value) {
        put(key, gson.toJson(value));
    }

    /**
     * Returns null both when the key was never saved and when the stored JSON cannot be parsed;
     * the parse error is only logged.
     */
    private <T> T getJson(String key, Type type) {
        try {
            // The contains check is needed because str would turn a missing key into "" rather
            // than null.
            return pref.contains(key) ? gson.<T>fromJson(str(key), type) : null;
        } catch (Exception e) {
            Print.log(e);
            return null;
        }
    }

    // ---- user, login and session ----
    public boolean isUserLogin() { return pref.getBoolean(USER_LOGIN, false); }

    public void setUserLogin(boolean login) { put(USER_LOGIN, login); }

    /** Signed in for the city's login type; the popup type needs no sign-in (its details are checked apart). */
    public boolean checkUserLogin(CityInfo cityInfo) {
        // A city with the popup login enabled counts as logged in whatever the saved flag says.
        return cityInfo.isDefaultPopupLoginEnable() || isUserLogin();
    }

    /**
     * Writes all four fields in a single apply.
     */
    public void saveUserInfoForDefaultLoginType(String first, String last, String email, String phone) {
        pref.edit().putString(USER_FIRST, first).putString(USER_LAST, last).putString(USER_EMAIL, email)
                .putString(USER_PHONE, phone).apply();
    }

    /** The saved user, or null when nothing is saved. */
    public UserInfo getUserData() {
        // When any one field has text a UserInfo is built, with the unsaved fields as "".
        return isAllUserInfoEmpty() ? null : new UserInfo(str(USER_FIRST), str(USER_LAST), str(USER_EMAIL), str(USER_PHONE));
    }

    public boolean isAllUserInfoEmpty() {
        // Whitespace counts as empty: a first name of "  " with the rest unsaved still gives true.
        return str(USER_FIRST).trim().isEmpty() && str(USER_LAST).trim().isEmpty()
                && str(USER_EMAIL).trim().isEmpty() && str(USER_PHONE).trim().isEmpty();
    }

    public boolean hasUserInfoForDefaultLoginType() { return !isAllUserInfoEmpty(); }

    /** Name and e-mail are there, as the popup login asks. */
    public boolean validateUserInfo() {
        // The phone number is not required here.
        return !str(USER_FIRST).trim().isEmpty() && !str(USER_LAST).trim().isEmpty() && !str(USER_EMAIL).trim().isEmpty();
    }

    /** Cities with a sign-in (web or in-app) want the reporter known: no guest or anonymous reports. */
    public boolean isUserInfoRequired() {
        // A missing or other login type gives false; the saved value is trimmed before comparing.
        String type = str(LOGIN_TYPE).trim();
        return type.equals(CityInfo.LOGIN_TYPE_WEB) || type.equals(CityInfo.LOGIN_TYPE_NATIVE);
    }

    /**
     * Based only on the USER_LOGIN flag; a saved session id does not change the answer.
     */
    public boolean isAppUseAsGuest() { return !isUserLogin(); }

    public void clearUserData() { remove(USER_FIRST, USER_LAST, USER_EMAIL, USER_PHONE); }

    /**
     * Removes the app session id and the web session key, leaving user details and the login flag.
     */
    public void deleteLogInCredit() { remove(SESSION_ID, WEB_SESSION); }

    public void removeAllUserDetail() {
        clearUserData();
        deleteLogInCredit();
        // Also clears the biometric, first-sign-in and from-register flags; login type, city data
        // and report drafts stay.
        remove(USER_LOGIN, "biometric_session_valid", "first_time_sign_in", "logged_in_from_register");
    }

    public String getSessionId() { return str(SESSION_ID); }

    /**
     * Checks only that a session id string is stored, independent of the USER_LOGIN flag.
     */
    public boolean hasSessionData() { return !getSessionId().isEmpty(); }

    public String getWebLoginSession() { return str(WEB_SESSION); }

    public void saveWebLoginSession(String key) { put(WEB_SESSION, key); }

    public boolean isHasWebLoginSession() { return !getWebLoginSession().isEmpty(); }

    public boolean isWebLoginRequired() { return pref.getBoolean("web_login_required", false); }

    public void setWebLoginRequired(boolean required) { put("web_login_required", required); }

    public boolean isBiometricSessionValid() { return pref.getBoolean("biometric_session_valid", false); }

    public void setIsBiometricSessionValid(boolean valid) { put("biometric_session_valid", valid); }

    public void setShouldGenerateKeyForBiometric(boolean generate) { put("biometric_generate_key", generate); }

    public boolean isFirstTimeSignIn() { return pref.getBoolean("first_time_sign_in", false); }

    public void setFirstTimeSignIn(boolean first) { put("first_time_sign_in", first); }

    public boolean isLoggedInFromRegister() { return pref.getBoolean("logged_in_from_register", false); }

    public void setLoggedInFromRegister(boolean fromRegister) { put("logged_in_from_register", fromRegister); }

    public boolean getUnionLogin() { return pref.getBoolean("union_login", false); }

    public void setUnionLogin(boolean union) { put("union_login", union); }

    public int getLoginBannerShowCount() { return pref.getInt("login_banner_count", 0); }

    /**
     * Starts from 0 when never saved; each call reads the count and writes it back one higher.
     */
    public void incrementLoginBannerCount() {
        pref.edit().putInt("login_banner_count", getLoginBannerShowCount() + 1).apply();
    }

    /** The login dialog at start is shown once, until oneTimeLoginDialog(false) turns it off. */
    public boolean getLoginOnLoad() { return pref.getBoolean("login_on_load", true); }

    /**
     * getLoginOnLoad reads true until this has stored a value.
     */
    public void oneTimeLoginDialog(boolean show) { put("login_on_load", show); }

    // ---- app lifecycle ----
    public void appOpen() { put("app_open", true); }

    public void appClosed() { put("app_open", false); }

    /** Set on every stop, removed on start: still there later means the app was stopped and not restarted. */
    public void addTerminationKey() { put("termination_key", true); }

    /**
     * Only presence is tested; the stored value itself is never read.
     */
    public boolean containsTerminationKey() { return pref.contains("termination_key"); }

    public void removeTerminationKey() { remove("termination_key"); }

    // ---- city data and database ----
    public String getCityId() { return str("city_id"); }

    public void saveCityId(String id) { put("city_id", id); }

    public void saveCityName(String name) { put("city_name", name); }

    public String getAppToken() { return str("app_token"); }

    public void saveAppToken(String token) { put("app_token", token); }

    public String getDBApiTimestamp() { return str("db_api_timestamp"); }

    public void saveDBApiTimestamp(String timestamp) { put("db_api_timestamp", timestamp); }

    public void removeDBApiTimestamp() { remove("db_api_timestamp"); }

    public void setDBVersion(String version) { put("db_version", version); }

    public boolean getDBDownloadStatus() { return pref.getBoolean("db_download_status", false); }

    public void saveDBDownloadStatus(boolean done) { put("db_download_status", done); }

    public boolean hasLocalData() { return pref.getBoolean("local_data", false); }

    public void saveLocalData(boolean has) { put("local_data", has); }

    public void removeOfflineData() { remove("local_data", "is_offline_storing_enable"); }

    public boolean isUIUpdatePending() { return pref.getBoolean("ui_update_pending", false); }

    public void setUIUpdatePending(boolean pending) { put("ui_update_pending", pending); }

    /**
     * A dashboard type never saved reads as 1.
     */
    public int getDashboardType() { return pref.getInt("dashboard_type", 1); }

    public void saveDashboardType(int type) { pref.edit().putInt("dashboard_type", type).apply(); }

    public String getBusinessCategoryBg() { return str("business_category_bg"); }

    /**
     * A null background is stored as "", so the getter never returns null.
     */
    public void saveBusinessCategoryBg(String bg) { put("business_category_bg", bg == null ? "" : bg); }

    public void saveLoginTypeAndStoreId(String loginType, String storeId) {
        pref.edit().putString(LOGIN_TYPE, loginType).putString("store_id", storeId).apply();
    }

    public void saveMapThirdPartyType(String type) { put("map_third_party_type", type); }

    public void saveMapThirdPartyServices(String services) { put("map_third_party_services", services); }

    public boolean isOfflineStoringEnable() { return pref.getBoolean("is_offline_storing_enable", false); }

    public void setIsOfflineStoringEnable(boolean enable) { put("is_offline_storing_enable", enable); }

    public void saveRestriction(JSONArray restrictions) {
        // A null array is saved as "[]", so the reader finds a parsable array.
        put("restrictions", restrictions == null ? "[]" : restrictions.toString());
    }

    /** The saved restriction entries of one issue type, or null when it has none. */
    public JSONArray getRestrictionsByIssueType(String issueType) {
        JSONArray result = new JSONArray();
        try {
            JSONArray all = new JSONArray(pref.getString("restrictions", "[]"));
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.optJSONObject(i);
                // Matches ignore case, so "Pothole" selects entries saved as "pothole"; entries
                // that are not objects, and a null issueType, match nothing, and a missing
                // issue_type reads as "".
                if (o != null && o.optString("issue_type").equalsIgnoreCase(issueType)) result.put(o);
            }
        } catch (Exception e) {
            Print.log(e);
        }
        // No match, or a parse failure already logged, gives null rather than an empty array.
        return result.length() > 0 ? result : null;
    }

    public boolean isMatchWithFilteredIssueTypeIds(String issueTypeId) {
        // The saved text is split on commas and only the argument is trimmed, so with "3,4" saved,
        // "4" and " 4 " both match; a null id gives false.
        return issueTypeId != null && Arrays.asList(str(FILTER_ISSUE_TYPES).split(",")).contains(issueTypeId.trim());
    }

    public void clearFilterIssueTypeIds() { remove(FILTER_ISSUE_TYPES); }

    public void saveIncodeSiteSettings(String data) { put("incode_site_settings", data); }

    public HashMap<String, IncodeSiteSetting> getIncodeSiteSettingMap() {
        String data = str("incode_site_settings");
        // An empty or missing setting string gives an empty map without calling the parser.
        return data.isEmpty() ? new HashMap<String, IncodeSiteSetting>() : GetIncodeSiteSettingsAPIController.parseIncodeSiteSettings(data);
    }

    public void setCacheWasteAccount(String account) { put("cache_waste_account", account); }

    public void setShowPostComments(boolean show) { put("show_post_comments", show); }

    public void setShowViewComments(boolean show) { put("show_view_comments", show); }

    /** Forgets the rating given to a content item. */
    public void removeSmiley(String contentId) { remove(SMILEY + contentId); }

    // ---- location ----
    public void saveUserLastLocation(double lat, double lng) {
        // Both values go in one apply as decimal strings, e.g. 41.5 stored as "41.5", and are
        // parsed back by getUserLastLocation.
        pref.edit().putString(LAST_LAT, String.valueOf(lat)).putString(LAST_LNG, String.valueOf(lng)).apply();
    }

    /** The last known device position, or null before the first fix. */
    public LatLng getUserLastLocation() {
        // Only the latitude key is checked, since saveUserLastLocation writes both in one apply.
        if (!pref.contains(LAST_LAT)) return null;
        return new LatLng(Double.parseDouble(str(LAST_LAT)), Double.parseDouble(str(LAST_LNG)));
    }

    // ---- report wizard form stores ----
    private String[] getArray(String key) {
        // Gson rebuilds the saved JSON array; missing or unparsable data gives null.
        return getJson(key, String[].class);
    }

    /** [0] flag, [1] street, [2] extra, [3] pole number, [4] lat, [5] lng, [6] city, [7] state, [8] zip */
    public void saveRAILocationData(String[] fields) { putJson(RAI_LOCATION, fields); }

    public String[] getRAILocationDATA() { return getArray(RAI_LOCATION); }

    public void removeLocationForm() { remove(RAI_LOCATION); }

    public void saveRAIInspectionData(String[] fields) { putJson(RAI_INSPECTION, fields); }

    public String[] getRAIInspectionData() { return getArray(RAI_INSPECTION); }

    public void removeInspectionForm() { remove(RAI_INSPECTION); }

    /**
     * Each vehicle index has its own key, e.g. index 2 uses "rai_vehicle_2", so removing one
     * vehicle leaves the others.
     */
    public void saveRAIVehicleData(int index, String[] fields) { putJson(RAI_VEHICLE + index, fields); }

    /**
     * Tests only that the key exists, not that its JSON is readable.
     */
    public boolean hasRAIVehicleData(int index) { return pref.contains(RAI_VEHICLE + index); }

    public String[] getRAIVehicleData(int index) { return getArray(RAI_VEHICLE + index); }

    public void removeVehicleForm(int index) { remove(RAI_VEHICLE + index); }

    public void setOffender(ArrayList<Offender> offenders) { putJson(OFFENDER, offenders); }

    public ArrayList<Offender> getOffender() {
        // The TypeToken carries the element type so Gson builds Offender objects rather than
        // generic maps.
        return getJson(OFFENDER, new TypeToken<ArrayList<Offender>>() {}.getType());
    }

    public void removeOffender() { remove(OFFENDER); }

    public void setVictim(ArrayList<Victim> victims) { putJson(VICTIM, victims); }

    public ArrayList<Victim> getVictim() {
        return getJson(VICTIM, new TypeToken<ArrayList<Victim>>() {}.getType());
    }

    public void removeVictim() { remove(VICTIM); }

    public void setWitness(ArrayList<Witness> witnesses) { putJson(WITNESS, witnesses); }

    public ArrayList<Witness> getWitness() {
        return getJson(WITNESS, new TypeToken<ArrayList<Witness>>() {}.getType());
    }

    public void removeWitness() { remove(WITNESS); }

    public void setCommander(Commender commander) { putJson(COMMANDER, commander); }

    public Commender getCommander() { return getJson(COMMANDER, Commender.class); }

    public void removeCommander() { remove(COMMANDER); }

    public void setFormData(List<FormData> formData) { putJson(FORM_DATA, formData); }

    public List<FormData> getFormData() {
        return getJson(FORM_DATA, new TypeToken<ArrayList<FormData>>() {}.getType());
    }

    public void removeFormData() { remove(FORM_DATA); }

    /** The no-parking report form, field by field in the order given. */
    public void saveONPFormData(String date, String plate, int makePos, String make, int modelPos, String model,
                                int colorPos, String color, int statePos, String state, String vin) {
        // Layout: [0] date, [1] plate, then make, model, colour and state each as position then
        // name in [2] to [9], and [10] vin; positions go in as strings, so makePos 3 is stored as
        // "3" and must be parsed back.
        putJson(ONP_FORM, new String[]{date, plate, "" + makePos, make, "" + modelPos, model, "" + colorPos,
                color, "" + statePos, state, vin});
    }

    /**
     * Returns the eleven strings in the layout saveONPFormData writes, or null when none is saved.
     */
    public String[] getONPFormData() { return getArray(ONP_FORM); }
}
