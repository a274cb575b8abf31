/*
 * Parses JSON replies from the server. The opinion methods accept only response_code 1 and write
 * the response_data array into database tables for the opinion screens to read, reporting the
 * result as a boolean or a has-more flag. The issue and ONP methods build bean lists directly, by
 * hand-mapped keys and through Gson respectively. Parse errors in the instance methods are logged
 * and turned into a false, no or empty result instead of being thrown.
 */
package com.my.city.app.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.city.app.Print;
import com.my.city.app.beans.CarDetail;
import com.my.city.app.beans.CommendInfo;
import com.my.city.app.beans.CrimeInfo;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.HistoryObject;
import com.my.city.app.beans.IssueBean;
import com.my.city.app.beans.Offender;
import com.my.city.app.beans.OnpReport;
import com.my.city.app.beans.Victim;
import com.my.city.app.beans.Witness;
import com.my.city.app.database.DBHelper;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.UILApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns server replies into beans, writing into the database where a screen reads from it.
 */
public class ResponseParser {

    /** Keeps the opinion list in the database; false when the server refused it. */
    public boolean parse_getOpinions(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            JSONArray opinions = reply.optJSONArray("response_data");
            if (reply.optInt("response_code") == 1 && opinions != null) {
                // The table is cleared only after an accepted reply, so a refused or unparsable
                // one leaves the stored topics in place for the screen. The same index 9 selects
                // both the table to clear and the one to insert into.
                UILApplication.application.getDbHelper().clearTable(DBParser.tableName[9]);
                DBHelper.insert(UILApplication.application.getDbHelper().getWritableDatabase(), 9, opinions);
                return true;
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }

    /** Adds a page of opinion comments to the database; returns "yes" while more pages exist. */
    public String parse_getOpinionComment(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            JSONArray comments = reply.optJSONArray("response_data");
            if (reply.optInt("response_code") == 1 && comments != null) {
                // Pages are appended without clearing the table, so earlier pages remain.
                DBHelper.insert(UILApplication.application.getDbHelper().getWritableDatabase(), 10, comments);
                // Lower-cased so that YES or Yes also reads as yes; a missing flag gives no.
                return reply.optString("has_more", "no").toLowerCase();
            }
        } catch (Exception e) {
            Print.log(e);
        }
        // Any failure also yields no, the same answer as for the last page.
        return "no";
    }

    public boolean parse_submitOpinion(String response) {
        try {
            // Only response_code 1 counts as success; a missing code reads as 0.
            return new JSONObject(response).optInt("response_code") == 1;
        } catch (Exception e) {
            Print.log(e);
            return false;
        }
    }

    /** The issues of a report list (or one queued report made to look like one). */
    public static ArrayList<IssueBean> parseIssues_array(JSONArray issues) {
        // Static and without a try block; issues must not be null, since its length is read
        // directly.
        ArrayList<IssueBean> list = new ArrayList<>();
        for (int i = 0; i < issues.length(); i++) {
            JSONObject o = issues.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (o == null) continue;
            IssueBean b = new IssueBean();
            // optString returns an empty string for a missing key, so absent fields become empty
            // rather than null.
            b.setReport_id(o.optString("id"));
            b.setReport_number(o.optString("number"));
            b.setDisplayWo(o.optString("display_wo"));
            b.setReport_type(o.optString("type"));
            b.setReport_header(o.optString("header"));
            b.setIssue_type_id(o.optString("issue_type_id"));
            b.setRai_issue_type(o.optString("rai_issue_type"));
            b.setDescription(o.optString("description"));
            b.setSubtype(o.optString("subtype"));
            b.setReport_address(o.optString("address"));
            // A missing timestamp or update count defaults to 0, and a missing note permission
            // defaults to 1.
            b.setReport_timeStamp(o.optString("timestamp", "0"));
            b.setAdded_on(o.optString("added_on"));
            b.setLatitude(o.optString("latitude"));
            b.setLongitude(o.optString("longitude"));
            b.setReport_status(o.optString("status"));
            b.setReport_statusColor(o.optString("statuscolorcode"));
            b.setDefault_status(o.optString("default_status"));
            b.setReporter_firstname(o.optString("reporter_firstname"));
            b.setReporter_lastname(o.optString("reporter_lastname"));
            b.setReporter_email(o.optString("reporter_email"));
            b.setReporter_phone(o.optString("reporter_phone"));
            b.setLight_pole_number(o.optString("light_pole_number"));
            b.setPlate(o.optString("plate"));
            b.setMake(o.optString("make"));
            b.setModel(o.optString("model"));
            b.setColor(o.optString("color"));
            b.setInspection_time(o.optString("inspection_time"));
            b.setPermit_no(o.optString("permit_no"));
            b.setPermit_type(o.optString("permit_type"));
            b.setInspection_code(o.optString("inspection_code"));
            b.setLastVisitedTime(o.optString("last_visited_timestamp"));
            b.setNewUpdateCount(o.optString("new_update_count", "0"));
            b.setIsCitizenAllowToSendNote(o.optString("citizen_allow_to_send_note", "1"));
            b.setIssue_image(strings(o.optJSONArray("issue_image")));
            ArrayList<HistoryObject> history = new ArrayList<>();
            JSONArray h = o.optJSONArray("history_object");
            // A missing nested array leaves an empty list, so each list setter receives a list.
            for (int j = 0; h != null && j < h.length(); j++) {
                JSONObject x = h.optJSONObject(j);
                HistoryObject item = new HistoryObject();
                item.setHistoryTitle(x.optString("title"));
                item.setHistoryDetails(x.optString("details"));
                item.setHistorystaffName(x.optString("staff_name"));
                item.setDateOfUpdate(x.optString("date"));
                // optLong gives 0 when the timestamp is missing or not numeric.
                item.setTimestamp(x.optLong("timestamp"));
                item.setArrStaffUpload(strings(x.optJSONArray("images")));
                history.add(item);
            }
            b.setHistoryObjects(history);
            ArrayList<CommendInfo> commends = new ArrayList<>();
            JSONArray c = o.optJSONArray("commend_info");
            for (int j = 0; c != null && j < c.length(); j++) {
                JSONObject x = c.optJSONObject(j);
                CommendInfo item = new CommendInfo();
                item.setFname(x.optString("fname"));
                item.setLname(x.optString("lname"));
                item.setEmail(x.optString("email"));
                item.setPhone(x.optString("phone"));
                commends.add(item);
            }
            b.setCommend_info(commends);
            ArrayList<CrimeInfo> crimes = new ArrayList<>();
            // crime_info is a single object, so the crime list holds at most one entry. Its
            // victim, offender and witness lists are filled through the getters.
            JSONObject crime = o.optJSONObject("crime_info");
            if (crime != null) {
                CrimeInfo item = new CrimeInfo();
                JSONArray a = crime.optJSONArray("victim_info");
                for (int j = 0; a != null && j < a.length(); j++) {
                    JSONObject x = a.optJSONObject(j);
                    Victim v = new Victim();
                    v.setFname(x.optString("victim_fname"));
                    v.setLname(x.optString("victim_lname"));
                    v.setEmail(x.optString("victim_email"));
                    v.setPhone(x.optString("victim_phone"));
                    item.getVictim_info().add(v);
                }
                a = crime.optJSONArray("offender_info");
                for (int j = 0; a != null && j < a.length(); j++) {
                    JSONObject x = a.optJSONObject(j);
                    Offender v = new Offender();
                    v.setFname(x.optString("offender_fname"));
                    v.setLname(x.optString("offender_lname"));
                    v.setEmail(x.optString("offender_email"));
                    v.setPhone(x.optString("offender_phone"));
                    item.getOffender_info().add(v);
                }
                a = crime.optJSONArray("witness_info");
                for (int j = 0; a != null && j < a.length(); j++) {
                    JSONObject x = a.optJSONObject(j);
                    Witness v = new Witness();
                    v.setFname(x.optString("witness_fname"));
                    v.setLname(x.optString("witness_lname"));
                    v.setEmail(x.optString("witness_email"));
                    v.setPhone(x.optString("witness_phone"));
                    item.getWitness_info().add(v);
                }
                crimes.add(item);
            }
            b.setCrime_info(crimes);
            ArrayList<FormData> forms = new ArrayList<>();
            JSONArray f = o.optJSONArray("form_data");
            for (int j = 0; f != null && j < f.length(); j++) {
                FormData item = new FormData();
                item.setReport_id(f.optJSONObject(j).optString("report_id"));
                item.setJson_string(f.optJSONObject(j).optString("json_string"));
                forms.add(item);
            }
            b.setForm_data(forms);
            ArrayList<CarDetail> cars = new ArrayList<>();
            JSONArray d = o.optJSONArray("car_details");
            for (int j = 0; d != null && j < d.length(); j++) {
                JSONObject x = d.optJSONObject(j);
                // These values come from each car_details entry, separately from the issue's own
                // make, model and color keys above.
                cars.add(new CarDetail(x.optString("make"), x.optString("model"), x.optString("color")));
            }
            b.setCarDetails(cars);
            list.add(b);
        }
        return list;
    }

    /** The ONP requests of a my-requests reply (response_data); missing values stay empty. */
    public ArrayList<OnpReport> parseONPReport_Response(String response) {
        ArrayList<OnpReport> list = new ArrayList<>();
        try {
            JSONArray reports = new JSONObject(response).optJSONArray("response_data");
            // Gson maps keys onto OnpReport fields by name. The list is extended only after the
            // whole array has converted, so a failure leaves it empty.
            if (reports != null)
                list.addAll(new Gson().<ArrayList<OnpReport>>fromJson(reports.toString(), new TypeToken<ArrayList<OnpReport>>() {
                }.getType()));
        } catch (Exception e) {
            Print.log(e);
        }
        return list;
    }

    private static ArrayList<String> strings(JSONArray a) {
        ArrayList<String> list = new ArrayList<>();
        // optString turns non-string elements into their text form; a null array gives an empty
        // list.
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.optString(i));
        return list;
    }
}
