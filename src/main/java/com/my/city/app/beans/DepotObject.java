/*
 * Reads a depot's details out of the record returned by the inherited getData(), instead of
 * holding fields of its own, and turns them into display text, yes/no checks and a map position.
 * Each method first checks that its key is present, and any exception is logged through Print.log
 * before falling back to an empty string, false or null. Text values are trimmed before they are
 * returned or tested. The has... checks pair with the matching getters, so callers can test before
 * showing a field.
 */
package com.my.city.app.beans;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.Print;

public class DepotObject extends StreamObject {

    /**
     * Rebuilds the object from a Parcel by handing it to the parent constructor; no depot-specific
     * state is read here.
     */
    public DepotObject(Parcel in) {
        super(in);
    }

    public DepotObject() {

    }

    @Override
    public String getDescription() {
        try {
            // A missing key yields "" rather than null, so callers can show the result directly.
            if (getData().has("depot_description")) {
                return getData().optString("depot_description").trim();
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return "";
    }

    @Override
    public String getTitle() {
        try {
            if (getData().has("depot_title")) {
                return getData().optString("depot_title").trim();
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return "";
    }

    public boolean hasHourOperation() {
        try {
            if (getData().has("depot_hours_operation")) {
                // A key that is present but holds only whitespace still counts as no hours,
                // because the trimmed length is what gets checked.
                if (getData().optString("depot_hours_operation").trim().length() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }

    public boolean hasWebSite() {
        try {
            if (getData().has("depot_website")) {
                if (getData().optString("depot_website").trim().length() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }


    public String getHoursOfOperation() {
        try {
            if (getData().has("depot_hours_operation")) {
                return getData().optString("depot_hours_operation").trim();
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return "";
    }


    public String getWebsite() {
        try {
            if (getData().has("depot_website")) {
                return getData().optString("depot_website").trim();
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return "";
    }

    public String getPhoneNumber() {
        try {
            if (getData().has("depot_telephone1") || getData().has("depot_telephone2")) {
                String tel_1 = "";
                String tel_2 = "";
                if (getData().has("depot_telephone1")) {
                    tel_1 = getData().optString("depot_telephone1").trim();
                }
                if (getData().has("depot_telephone2")) {
                    tel_2 = getData().optString("depot_telephone2").trim();
                }
                // Both numbers are joined with an HTML line break even when one is empty: only
                // depot_telephone1 = "555 1234" gives "555 1234<br/>".
                return tel_1.trim() + "<br/>" + tel_2.trim();
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return "";
    }

    public boolean hasPhoneNumber() {
        boolean hasPhone = false;
        try {
            if (getData().has("depot_telephone1") || getData().has("depot_telephone2")) {
                String tel_1 = "";
                String tel_2 = "";
                if (getData().has("depot_telephone1")) {
                    tel_1 = getData().optString("depot_telephone1").trim();
                }
                if (getData().has("depot_telephone2")) {
                    tel_2 = getData().optString("depot_telephone2").trim();
                }
                // True when at least one trimmed number is non-empty; both keys present but blank
                // gives false, which is the case where getPhoneNumber would return just "<br/>".
                if (tel_1.length() > 0 || tel_2.length() > 0) {
                    hasPhone = true;
                }
                return hasPhone;
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }

    /**
     * This method tells us whether or not depot object which we have got have latitude and longitude
     * which are not equals to 0
     */
    public boolean hasValidLatLng() {
        boolean validLatLng = false;
        try {
            if (this.getData().has("depot_lat")
                    && this.getData().has("depot_long")) {
                String latitude_string = this.getData().optString("depot_lat", "NOT_FOUND");
                String longitude_string = this.getData().optString("depot_long", "NOT_FOUND");
                // Text that is not a number makes parseDouble throw; the catch below logs it and
                // the method returns false.
                double latitude = Double.parseDouble(latitude_string);
                double longitude = Double.parseDouble(longitude_string);
                // A zero in either coordinate counts as invalid: lat "12.9" with long "0" gives
                // false, so a point exactly on the equator or the prime meridian is treated as
                // having no position.
                if (latitude != 0 && longitude != 0) {
                    validLatLng = true;
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return validLatLng;
    }

    /**
     * Uses the same checks as hasValidLatLng and returns null in every case where that method
     * returns false, so checking hasValidLatLng first avoids a null result.
     */
    public LatLng getLatLng() {
        LatLng latLng = null;
        try {
            if (this.getData().has("depot_lat")
                    && this.getData().has("depot_long")) {
                String latitude_string = this.getData().optString("depot_lat", "NOT_FOUND");
                String longitude_string = this.getData().optString("depot_long", "NOT_FOUND");
                double latitude = Double.parseDouble(latitude_string);
                double longitude = Double.parseDouble(longitude_string);
                if (latitude != 0 && longitude != 0) {
                    latLng = new LatLng(latitude, longitude);
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return latLng;
    }

    public String getAddress() {
        try {
            if (getData().has("depot_address")) {
                return getData().optString("depot_address").trim();
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return "";
    }
}
