/*
 * Wraps one waste stream's JSON object and reads its title, description, set-out time, icon,
 * composting and landfill texts. Several getters have a has-method beside them that tests the same
 * key for non-blank text. Recycle builds these objects from its "stream_details" array through
 * setData, and getDepotList in turn wraps the "depots_details" array as DepotObject items. Like
 * Recycle, it crosses a Parcel as a single JSON string.
 */
package com.my.city.app.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.my.city.app.Print;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamObject implements Parcelable {

    /**
     * The no-arg constructor sets this to an empty object; it stays null if the Parcel constructor
     * cannot parse the string it reads.
     */
    private JSONObject data;
    public StreamObject() {
        data = new JSONObject();
    }

    public StreamObject(Parcel in) {
        try {
            data = new JSONObject(in.readString());

        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Rebuilds each instance through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public StreamObject createFromParcel(Parcel in) {
            return new StreamObject(in);
        }

        @Override
        public StreamObject[] newArray(int size) {
            return new StreamObject[size];
        }
    };
    /**
     * Keeps the given object itself rather than a copy, so later changes to that object show
     * through every getter.
     */
    public void setData(JSONObject jsonObject) {
        data = jsonObject;
    }
    public JSONObject getData() {
        return data;
    }
    public String getTitle() {
        try {
            if (getData().has("stream_title")) {
                return getData().optString("stream_title").trim();
            }
        } catch (Exception e) {
            Print.log(e);
        }

        return "";
    }
    public String getDescription() {
        try {
            // Matches the key exactly as written here; a record that uses any other key returns
            // "".
            if (getData().has("stream_desription")) {
                return getData().optString("stream_desription").trim();
            }
        } catch (Exception e) {
            Print.log(e);
        }

        return "";
    }
    public boolean hasSetOutTime() {
        try {
            // hasSetOutTime and getSetOutTime read the same key, so hasSetOutTime is true exactly
            // when getSetOutTime returns non-empty text.
            if (getData().has("stream_setout_time")) {
                return getData().optString("stream_setout_time").trim().length()>0;
            }
        } catch (Exception e) {
            Print.log(e);
        }

        return false;
    }
    public String getSetOutTime() {
        try {
            if (getData().has("stream_setout_time")) {
                return getData().optString("stream_setout_time").trim();
            }
        } catch (Exception e) {
            Print.log(e);
        }

        return "";
    }

    public String getStreamIcon() {

       // Returns the value untrimmed, unlike the other getters; a missing key gives "".
       return getData().optString("stream_icon","");
    }

    public boolean hasBackYardComposing() {
        try {
            // Matches the key exactly as written; the getter below reads the same key, so the two
            // always agree.
            if (getData().has("txt_backyad_composting")) {
                return getData().optString("txt_backyad_composting").trim().length()>0;
            }
        } catch (Exception e) {
            Print.log(e);
        }

        return false;
    }
    public String getBackYardComposing() {
        try {
            if (getData().has("txt_backyad_composting")) {
                return getData().optString("txt_backyad_composting").trim();
            }
        } catch (Exception e) {
            Print.log(e);
        }

        return "";
    }

    public boolean hasLandFillCart() {
        try {
            if (getData().has("txt_landfill_cart")) {
                return getData().optString("txt_landfill_cart").trim().length()>0;
            }
        } catch (Exception e) {
            Print.log(e);
        }

        return false;
    }
    public String getLandFillCart() {
        try {
            if (getData().has("txt_landfill_cart")) {
                return getData().optString("txt_landfill_cart").trim();
            }
        } catch (Exception e) {
            Print.log(e);
        }

        return "";
    }
    /**
     * Has no has-method beside it, so callers test the length of the returned text.
     */
    public String getLandFillColor() {
        try {
            if (getData().has("txt_landfill_color")) {
                return getData().optString("txt_landfill_color").trim();
            }
        } catch (Exception e) {
            Print.log(e);
        }

        return "";
    }

    public boolean hasDepotDetails() {
        try {
            if (getData().has("depots_details")) {
                // A value that is not an array makes optJSONArray return null and the length call
                // throw; the catch returns false.
                return getData().optJSONArray("depots_details").length()>0;
            }
        } catch (Exception e) {
            Print.log(e);
        }

        return false;
    }
    /**
     * Not wrapped in try: a non-array "depots_details" value makes optJSONArray return null and
     * the list stays empty.
     */
    public ArrayList<DepotObject> getDepotList() {
        ArrayList<DepotObject> list = new ArrayList<>();
        if (getData().has("depots_details")) {
            JSONArray jsonArray = getData().optJSONArray("depots_details");
            for (int i=0; jsonArray != null && i<jsonArray.length(); i++) {

                DepotObject depotObject = new DepotObject();
                // optJSONObject returns null for an element that is not an object, and that null
                // is passed to setData unchecked.
                depotObject.setData(jsonArray.optJSONObject(i));
                list.add(depotObject);
            }
        }
        return list;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the object as one JSON string, which the Parcel constructor reads back.
        dest.writeString(data.toString());
    }
}
