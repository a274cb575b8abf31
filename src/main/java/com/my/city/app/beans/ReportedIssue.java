/*
 * Builds a read-only report from one JSON object of a report list reply. Flat text, date and
 * position values are read straight from the object's keys. The list values (images, form data,
 * commendations, vehicles, crime info) come from an IssueBean parsed out of the same object, and
 * the list getters delegate to it.
 */
package com.my.city.app.beans;

import com.my.city.app.parser.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A report in the list of reports, with what its detail page shows. */
public class ReportedIssue implements Serializable {
    /**
     * Several fields read keys with other names: issue_name reads "type" and issue_type reads
     * "rai_issue_type"; optString turns a missing key into an empty string, so these fields are
     * never null.
     */
    private final String report_id, issue_name, subtype, issue_status, issue_status_colorcode, issue_description,
            issue_address, issue_type, light_pole_number, plate, inspection_time, permit_no, permit_type, inspection_code;
    private final long issue_submitted_date;
    private final double issue_latitude, issue_longitude;
    private final IssueBean issue;

    /** Reads one issue of a report list reply. */
    public ReportedIssue(JSONObject o) {
        // Wraps the lone object in a one-element array so the array parser can be reused, then
        // keeps its first result; if the parser yields no element, get(0) throws and no report is
        // built.
        issue = ResponseParser.parseIssues_array(new JSONArray().put(o)).get(0);
        report_id = o.optString("id");
        issue_name = o.optString("type");
        subtype = o.optString("subtype");
        issue_status = o.optString("status");
        issue_status_colorcode = o.optString("issue_status_colorcode");
        issue_description = o.optString("description");
        issue_address = o.optString("address");
        issue_type = o.optString("rai_issue_type");
        light_pole_number = o.optString("light_pole_number");
        plate = o.optString("plate");
        inspection_time = o.optString("inspection_time");
        permit_no = o.optString("permit_no");
        permit_type = o.optString("permit_type");
        inspection_code = o.optString("inspection_code");
        // optLong gives 0 when "added_on" is missing or not a number.
        issue_submitted_date = o.optLong("added_on");
        issue_latitude = o.optDouble("latitude", 0);
        // With the 0 default, a report lacking a position reads as 0,0.
        issue_longitude = o.optDouble("longitude", 0);
    }

    public String getReport_id() { return report_id; }

    public String getIssue_name() { return issue_name; }

    public String getSubtype() { return subtype; }

    public String getIssue_status() { return issue_status; }

    public String getIssue_status_colorcode() { return issue_status_colorcode; }

    public String getIssue_description() { return issue_description; }

    public String getIssue_address() { return issue_address; }

    public long getIssue_submitted_date() { return issue_submitted_date; }

    public double getIssue_latitude() { return issue_latitude; }

    public double getIssue_longitude() { return issue_longitude; }

    public ArrayList<String> getIssue_image() { return issue.getIssue_image(); }

    public String getIssue_type() { return issue_type; }

    public String getLight_pole_number() { return light_pole_number; }

    public ArrayList<FormData> getForm_data() { return issue.getForm_data(); }

    public ArrayList<CommendInfo> getCommend_info() { return issue.getCommend_info(); }

    public String getPlate() { return plate; }

    public ArrayList<CarDetail> getCarDetails() { return issue.getCarDetails(); }

    public String getInspection_time() { return inspection_time; }

    public String getPermit_no() { return permit_no; }

    public String getPermit_type() { return permit_type; }

    public String getInspection_code() { return inspection_code; }

    public ArrayList<CrimeInfo> getCrime_info() { return issue.getCrime_info(); }
}
