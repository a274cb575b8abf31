/*
 * Wraps one survey's JSON object and reads its title, URL and open and close dates, reformatting
 * each date into a pattern the caller supplies. It crosses a Parcel as a single JSON string,
 * written by writeToParcel and parsed back by the Parcel constructor.
 */
package com.my.city.app.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.my.city.app.Print;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Survey implements Parcelable {
    /**
     * Starts as an empty object, so after the no-arg constructor every getter returns "".
     */
    private JSONObject rawJsonObject = new JSONObject();

    public Survey() {
    }

    public Survey(Parcel in) {
        try {
            rawJsonObject = new JSONObject(in.readString());

        } catch (Exception e) {
            Print.log(e);
        }
    }

    public Survey(JSONObject rawJsonObject) {
        this.rawJsonObject = rawJsonObject;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Survey createFromParcel(Parcel in) {
            return new Survey(in);
        }

        @Override
        public Survey[] newArray(int size) {
            return new Survey[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawJsonObject.toString());
    }

    public String getTitle() {
        return this.rawJsonObject.optString("title", "");
    }

    public String getUrl() {
        return this.rawJsonObject.optString("url", "");
    }

    /**
     * Parses "close_date" as month-day-year with 12-hour time and an AM/PM marker, then formats it
     * with expectedFormat in the default locale. If parsing fails it returns the raw "close_date"
     * text, since that was read first, or "" when the key is absent.
     */
    public String getCloseDate(String expectedFormat) {
        SimpleDateFormat simpleDateFormat;
        String closeDate = "";
        try {
            closeDate = this.rawJsonObject.optString("close_date", "");
            Date closeDateObject;
            // The input is parsed with an English locale so the AM/PM marker matches; the default
            // time zone is still used.
            simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US);
            closeDateObject = simpleDateFormat.parse(closeDate);
            // expectedFormat must be a valid SimpleDateFormat pattern; an invalid one throws and
            // ends in the catch.
            simpleDateFormat = new SimpleDateFormat(expectedFormat);
            closeDate = simpleDateFormat.format(closeDateObject);
        } catch (Exception e) {
            Print.log(e);
        }
        return closeDate;
    }

    /**
     * Follows the same steps as getCloseDate, but any failure returns "" instead of the raw text.
     */
    public String getOpenDate(String expectedFormat) {
        SimpleDateFormat simpleDateFormat;
        String openDate = "";
        try {
            openDate = this.rawJsonObject.optString("open_date", "");
            Date openDateObject;
            simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US);
            openDateObject = simpleDateFormat.parse(openDate);
            simpleDateFormat = new SimpleDateFormat(expectedFormat);
            openDate = simpleDateFormat.format(openDateObject);
        } catch (Exception e) {
            Print.log(e);
            openDate = "";
        }
        return openDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
