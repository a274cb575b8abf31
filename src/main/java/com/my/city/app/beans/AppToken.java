/*
 * Holds the app token as JSON, parsed once from the stored preference string and cached statically
 * until reset clears it; it supplies the API base URL and bearer token.
 */
package com.my.city.app.beans;

import android.content.Context;

import com.my.city.app.Print;
import com.my.city.app.utils.AppPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class AppToken {
    private static AppToken appToken;
    private JSONObject appTokenJSON;

    public AppToken(String jsonDetails) throws JSONException {
        appTokenJSON = new JSONObject(jsonDetails);
    }

    /**
     * A parse failure returns null and leaves the cache empty, so the next call retries.
     */
    public static AppToken getInstance(Context context) {
        try {
            if (AppToken.appToken == null) {
                AppToken.appToken = new AppToken(AppPreference.getInstance(context).getAppToken());
            }
        } catch (Exception e) {
            return null;
        }
        return AppToken.appToken;
    }

    public static void reset() {
        appToken = null;
    }

    public String getBaseURLForAPI() {
        // A missing key yields just "/".
        return appTokenJSON.optString("maindomainurl", "") + "/";
    }

    public String getToken() {
        return "Bearer " + appTokenJSON.optString("secrate_token", "");
    }

    /**
     * True only when the key holds non-blank text.
     */
    public boolean hasToken() {
        try {
            if (appTokenJSON.has("secrate_token")) {
                String token = appTokenJSON.getString("secrate_token");

                if ((null != token && token.trim().length() > 0)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }
}
