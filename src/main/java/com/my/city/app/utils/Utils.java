package com.my.city.app.utils;

import android.view.View;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** City identity, dashboard switches set from the city data, and date formatting. */
public class Utils {
    /** Read from the settings (R.string.city_udid, gcm_sender_id) when AppPreference is first made. */
    public static String city_UDID = "", GCM_SENDER_ID = "";

    /**
     * Static flags stay false until the city data sets them.
     */
    public static boolean isValet_CityInfo, isValet_Menu, isValet_number;
    public static boolean showWeather_info, showCall_bt, showMenu_bt, showNewsFeed_info, showBottomTwo;

    private static String format(String pattern, Date date) {
        // A new formatter each call because SimpleDateFormat is not thread-safe; Locale.US keeps
        // day and month names in English on every device.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Re-writes a date from one pattern into another; "" when it can't be read. */
    public static String getFormatedDate(String date, String fromPattern, String toPattern) {
        try {
            // Null or unreadable input gives "".
            return format(toPattern, new SimpleDateFormat(fromPattern, Locale.US).parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    /** Today's weekday, e.g. "Monday". */
    public static String getDay() {
        return format("EEEE", new Date());
    }

    /** Weekday of an MM/dd/yyyy date, e.g. "Monday"; "" when it can't be read. */
    public static String getDay(String date) {
        return getFormatedDate(date, "MM/dd/yyyy", "EEEE");
    }

    /** Today's date, e.g. "March 05, 2024". */
    public static String getCurDate() {
        return format("MMMM dd, yyyy", new Date());
    }

    /** MM/dd/yyyy to "Tuesday, Mar 05". */
    public static String parseDate1(String date) {
        return getFormatedDate(date, "MM/dd/yyyy", "EEEE, MMM dd");
    }

    public static String getMilli2BulletinFormat(long millis) {
        return format("MMMM dd, yyyy", new Date(millis));
    }

    /** Opinion start/end date as the server takes it: MM-dd-yyyy hh:mm a. */
    public static String getMilli2OpinionFormat(long millis) {
        // hh is the 12-hour clock with an AM/PM marker.
        return format("MM-dd-yyyy hh:mm a", new Date(millis));
    }

    /** Comment date (yyyy-MM-dd HH:mm:ss) to "05 March 2024". */
    public static String getOpinion_Dateformate(String date) {
        return getFormatedDate(date, "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy");
    }

    /** Splits "05 March 2024" into day, month and year. */
    public static String[] getFDate(String date) {
        // Splits on any run of whitespace; input in another shape gives a different number of
        // parts.
        return date.trim().split("\\s+");
    }

    /** A US number: ten digits, or eleven starting with 1. */
    public static boolean isValidPhoneNo(String phone) {
        // Non-digits are stripped first, so "+1 (555) 123-4567" passes as eleven digits.
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        return digits.length() == 10 || (digits.length() == 11 && digits.startsWith("1"));
    }

    /** The header's city-call button shows where the city enables calling. */
    public static void setCityNumber(Button button) {
        setCityNumber(button, true);
    }

    public static void setCityNumber(Button button, boolean show) {
        // Visible only when both the caller and the city allow it; a null button is ignored.
        if (button != null)
            button.setVisibility(show && showCall_bt ? View.VISIBLE : View.GONE);
    }
}
