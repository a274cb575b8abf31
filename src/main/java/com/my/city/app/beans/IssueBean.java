/*
 * Holds one issue report as mutable string and list fields, with plain accessors plus a few
 * derived reads for the reporter name, the update count and the note permission. The static
 * factory turns a cached offline report into the issue JSON shape the parser reads. It uses a
 * fixed PENDING status and OFFLINE-prefixed identifiers, and flattens the car, form, commendation,
 * inspection and crime sections. It then attaches file URIs for any cached images, passes a
 * one-element array through ResponseParser.parseIssues_array and returns the first bean. Any
 * failure during that build is logged through Print.log and yields null instead of a bean.
 */
package com.my.city.app.beans;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;

import com.my.city.app.Print;
import com.my.city.app.parser.ResponseParser;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Because the class is Serializable, every object held in its list fields must also be
 * serializable for a populated instance to be written out; otherwise Java serialization throws
 * NotSerializableException.
 */
public class IssueBean implements Serializable {

    private String report_id = "";
    private String report_number = "";
    private String report_title = "";
    private String report_header = "";
    private String report_type = "";
    private String report_address = "";
    private String report_historyUrl = "";
    /**
     * Starts as the text "{}" rather than empty, so anything that parses this field as JSON gets
     * an empty object before a setter has run.
     */
    private String report_details = "{}";
    /**
     * Starts as "0" rather than empty, so numeric parsing of an unset timestamp yields zero
     * instead of failing.
     */
    private String report_timeStamp = "0";
    private String latitude = "";
    private String longitude = "";
    private String report_status = "";
    private String report_statusColor = "";
    private String added_on = "";
    private String department_id = "";
    private String rai_issue_type = "";
    private String subtype = "";
    private String history_url = "";

    private String default_status = "";
    private String sub_type = "";
    private String cross_street = "";
    private String light_pole_number = "";
    private String plate = "";
    private String make = "";
    private String model = "";
    private String color = "";
    private String inspection_time = "";
    private String permit_no = "";
    private String permit_type = "";
    private String inspection_code = "";
    /**
     * The list fields start as empty lists, so their getters return non-null lists until a setter
     * replaces them.
     */
    private ArrayList<String> issue_image = new ArrayList<>();
    private ArrayList<Comment> comment = new ArrayList<>();
    private ArrayList<CommendInfo> commend_info = new ArrayList<>();
    private ArrayList<CrimeInfo> crime_info = new ArrayList<>();
    private ArrayList<FormData> form_data = new ArrayList<>();
    private ArrayList<HistoryObject> historyObjects = new ArrayList<>();

    /**
     * The fields from here on, except displayWo and isCitizenAllowToSendNote, start null, and
     * their getters return null until the matching setter runs.
     */
    private ArrayList<IssueStatus> issueTypes;
    private String description;
    private ArrayList<AssignWorker> assignedWorker;
    private ArrayList<AssignWorker> assignedSupportWorker;
    private String reporter_firstname;
    private String reporter_lastname;
    private String reporter_phone;
    private String reporter_email;
    private ArrayList<IssueAction> issueActionArray, resolutionActionArray;
    private String issue_type_id;
    private String lastVisitedTime;
    private String newUpdateCount;
    private String displayWo = "";
    /**
     * Kept as text; isCitizenAllowToSendNote() treats only "1" (any case) as true, and the default
     * "1" means notes are allowed until set otherwise.
     */
    private String isCitizenAllowToSendNote = "1";

    /**
     * Stays null until setCarDetails is called; nothing in this class fills it from the plate,
     * make, model or color strings.
     */
    private ArrayList<CarDetail> carDetails;

    public IssueBean() {

    }

    // Builds a pending offline issue from a cached report so it can be parsed like a server issue.
    public static IssueBean createIssueBeanFromRAICacheReport(Context context, JSONObject rai_report, String rai_images, String appName, String rai_file) {
        // Any exception in the whole build, such as a missing or non-numeric timestamp, a failed
        // JSON write or an empty parse result, is logged and makes the method return null, so
        // callers have to handle null.
        try {
            // The cache directory is captured up front because the image step below rebuilds each
            // cached image path under it.
            String cacheDir = context.getCacheDir().getAbsolutePath();
            // The same text becomes the id, number and display_wo, e.g. appName "7" gives "OFFLINE
            // #7" for all three.
            String appName_display = "OFFLINE #" + appName;
            String rai_app_timestamp = rai_report.optString("timestamp");
            // optString returns "" for a missing key, and parseLong then throws
            // NumberFormatException, which the outer catch turns into a null result.
            long tt = Long.parseLong(rai_app_timestamp);
            // Integer division by 1000 converts the cached millisecond value to seconds and
            // truncates, e.g. 5999 gives 5; the same string feeds last_visited_timestamp,
            // timestamp and added_on.
            long milli = tt / 1000;
            String timeStamp = "" + milli;
            JSONArray issues_array = new JSONArray();

            JSONObject issue_obj = new JSONObject();

            // An offline issue is always written as PENDING with zero unseen updates.
            issue_obj.put("status", "PENDING");
            issue_obj.put("last_visited_timestamp", timeStamp);
            issue_obj.put("new_update_count", "0");

            issue_obj.put("id", appName_display);
            issue_obj.put("number", appName_display);
            issue_obj.put("display_wo", appName_display);
            issue_obj.put("type", rai_report.optString("name"));
            issue_obj.put("issue_type_id", rai_report.optString("type_id"));
            issue_obj.put("rai_issue_type", rai_report.optString("type"));
            issue_obj.put("description", rai_report.optString("notes"));
            issue_obj.put("subtype", rai_report.optString("subtype"));

            issue_obj.put("department_id", "");
            issue_obj.put("bridge_id", "");
            issue_obj.put("header", "");
            issue_obj.put("history_url", "");
            issue_obj.put("timestamp", timeStamp);
            issue_obj.put("added_on", timeStamp);
            // The four parts are joined with single spaces whatever their content, so missing
            // parts leave stray spaces, e.g. only RAI_CITY "X" gives " X  ".
            String address = rai_report.optString("RAI_STREET") + " " + rai_report.optString("RAI_CITY") + " " + rai_report.optString("RAI_STATE") + " " + rai_report.optString("RAI_ZIP");
            issue_obj.put("address", address);
            issue_obj.put("latitude", rai_report.optString("RAI_LAT"));
            issue_obj.put("longitude", rai_report.optString("RAI_LONG"));
            // The first name falls back to "Anonymous" only when the key is absent.
            issue_obj.put("reporter_firstname", rai_report.optString("first_name", "Anonymous"));
            issue_obj.put("reporter_lastname", rai_report.optString("first_name", ""));
            // JSONObject.put replaces an existing key, so reporter_lastname ends up holding
            // last_name, or empty when that key is absent.
            issue_obj.put("reporter_lastname", rai_report.optString("last_name", ""));
            issue_obj.put("reporter_email", rai_report.optString("email", ""));
            issue_obj.put("reporter_phone", rai_report.optString("phone", ""));
            // Color.rgb returns a packed int with full alpha, so opaque black is stored as the
            // decimal text "-16777216".
            issue_obj.put("statuscolorcode", Color.rgb(0, 0, 0) + "");

            // The image array starts empty here and is replaced further down only when cached
            // images are found.
            issue_obj.put("issue_image", new JSONArray());
            issue_obj.put("issue_action", new JSONArray());
            issue_obj.put("issue_resolution", new JSONArray());
            // The default status list is written as one pipe-separated string.
            issue_obj.put("default_status", "new|received|assigned|referred|resolved|canceled");
            issue_obj.put("new_status", new JSONArray());

            issue_obj.put("cross_street", "");

            JSONObject light_pole_info;
            // The pole number is taken only when light_pole_info is a JSON object; a missing key
            // or a value of another type leaves it empty.
            if (rai_report.has("light_pole_info") && (light_pole_info = rai_report.optJSONObject("light_pole_info")) != null)
                issue_obj.put("light_pole_number", light_pole_info.optString("pole_number"));
            else
                issue_obj.put("light_pole_number", "");

            // car_details collects each car object as-is, while plate, make, model and color are
            // built as comma-separated strings for the flat fields.
            JSONArray car_details = new JSONArray();
            String plate = "";
            String make = "";
            String model = "";
            String color = "";
            JSONArray car_info;
            if (rai_report.has("car_info") && (car_info = rai_report.optJSONArray("car_info")) != null) {
                JSONObject car;
                for (int i = 0; i < car_info.length(); i++) {
                    String num = "";
                    String mk = "";
                    String mdl = "";
                    String clr = "";
                    // Entries that are not objects are skipped for car_details and leave all four
                    // values empty, so the plate check below drops them.
                    if ((car = car_info.optJSONObject(i)) != null) {
                        car_details.put(car);
                        num = car.optString("plate_number");
                        mk = car.optString("make");
                        mdl = car.optString("model");
                        clr = car.optString("color");
                    }
                    // Only cars with a plate number join the comma lists, and all four strings get
                    // a separator together, so the nth item in each belongs to the same car. For
                    // example, plates "A1", "" and "B2" give plate "A1,B2" and make "m1,m3"; the
                    // separator is added only after a first plate exists, so a skipped leading car
                    // leaves no leading comma.
                    if (num.length() > 0) {
                        if (plate.length() > 0) {
                            plate += ",";
                            make += ",";
                            model += ",";
                            color += ",";
                        }
                        plate += num;
                        make += mk;
                        model += mdl;
                        color += clr;
                    }
                }
            }
            issue_obj.put("plate", plate);
            issue_obj.put("make", make);
            issue_obj.put("model", model);
            issue_obj.put("color", color);
            // Unlike the comma lists, car_details keeps every object entry, including ones without
            // a plate number.
            issue_obj.put("car_details", car_details);

            JSONArray form_data_array = new JSONArray();
            JSONObject form_data, sub_form;
            // The whole form_data object is serialized into the json_string of a single entry; a
            // missing key or a non-object value leaves the array empty.
            if (rai_report.has("form_data")) {
                if ((form_data = rai_report.optJSONObject("form_data")) != null) {
                    sub_form = new JSONObject();
                    sub_form.put("report_id", "1234");
                    sub_form.put("json_string", form_data.toString());
                    form_data_array.put(sub_form);
                }
            }
            issue_obj.put("form_data", form_data_array);

            JSONArray commend_info_array = new JSONArray();
            JSONArray commend_array;
            JSONObject commend_officer, commend;
            // Each object in commendOfficer.commend becomes one entry, with the *Value keys
            // renamed to fname, lname, email and phone and defaulting to empty.
            if (rai_report.has("commendOfficer") && (commend_officer = rai_report.optJSONObject("commendOfficer")) != null) {

                if (commend_officer.has("commend")) {
                    commend_array = commend_officer.optJSONArray("commend");

                    for (int i = 0; i < commend_array.length(); i++) {
                        if ((commend = commend_array.optJSONObject(i)) != null) {
                            sub_form = new JSONObject();
                            sub_form.put("report_id", "123");
                            sub_form.put("fname", commend.optString("fNameValue", ""));
                            sub_form.put("lname", commend.optString("lNameValue", ""));
                            sub_form.put("email", commend.optString("emailValue", ""));
                            sub_form.put("phone", commend.optString("phoneValue", ""));
                            commend_info_array.put(sub_form);
                        }
                    }
                }
            }
            issue_obj.put("commend_info", commend_info_array);

            JSONObject inspection_info;
            // The four inspection keys are written only when inspection_info is an object;
            // otherwise they are absent from issue_obj altogether rather than empty.
            if (rai_report.has("inspection_info") && (inspection_info = rai_report.optJSONObject("inspection_info")) != null) {
                issue_obj.put("inspection_time", inspection_info.optString("TimeString", ""));
                issue_obj.put("permit_no", inspection_info.optString("permitno", ""));
                issue_obj.put("permit_type", inspection_info.optString("permitType", ""));
                issue_obj.put("inspection_code", inspection_info.optString("inspectionCode", ""));
            }

            JSONArray crime_info_sub_array;
            JSONObject crime_sub_obj;
            JSONArray victim_info_array = new JSONArray();
            JSONArray offer_info_array = new JSONArray();
            JSONArray witness_info_array = new JSONArray();
            JSONObject crimeobj, inner_crimeobj;
            // Offender, victim and witness arrays are each copied entry by entry, with fields
            // renamed using a role prefix, e.g. fNameValue becomes victim_fname.
            if (rai_report.has("crimeInfo") && (crimeobj = rai_report.optJSONObject("crimeInfo")) != null) {

                if ((crime_info_sub_array = crimeobj.optJSONArray("offenderInfo")) != null) {
                    for (int i = 0; i < crime_info_sub_array.length(); i++) {
                        sub_form = new JSONObject();
                        inner_crimeobj = crime_info_sub_array.optJSONObject(i);

                        sub_form.put("offender_fname", inner_crimeobj.optString("fNameValue", ""));
                        sub_form.put("offender_lname", inner_crimeobj.optString("lNameValue", ""));
                        sub_form.put("offender_email", inner_crimeobj.optString("emailValue", ""));
                        sub_form.put("offender_phone", inner_crimeobj.optString("phoneValue", ""));
                        offer_info_array.put(sub_form);
                    }
                }

                if ((crime_info_sub_array = crimeobj.optJSONArray("victimInfo")) != null) {
                    for (int i = 0; i < crime_info_sub_array.length(); i++) {
                        sub_form = new JSONObject();
                        inner_crimeobj = crime_info_sub_array.optJSONObject(i);
                        sub_form.put("victim_fname", inner_crimeobj.optString("fNameValue", ""));
                        sub_form.put("victim_lname", inner_crimeobj.optString("lNameValue", ""));
                        sub_form.put("victim_email", inner_crimeobj.optString("emailValue", ""));
                        sub_form.put("victim_phone", inner_crimeobj.optString("phoneValue", ""));
                        victim_info_array.put(sub_form);
                    }
                }

                if ((crime_info_sub_array = crimeobj.optJSONArray("witnessInfo")) != null) {
                    for (int i = 0; i < crime_info_sub_array.length(); i++) {
                        sub_form = new JSONObject();
                        inner_crimeobj = crime_info_sub_array.optJSONObject(i);
                        sub_form.put("witness_fname", inner_crimeobj.optString("fNameValue", ""));
                        sub_form.put("witness_lname", inner_crimeobj.optString("lNameValue", ""));
                        sub_form.put("witness_email", inner_crimeobj.optString("emailValue", ""));
                        sub_form.put("witness_phone", inner_crimeobj.optString("phoneValue", ""));
                        witness_info_array.put(sub_form);
                    }
                }
            }
            // crime_info is always written with all three arrays, which stay empty when crimeInfo
            // is missing or lacks a section.
            crime_sub_obj = new JSONObject();
            crime_sub_obj.put("victim_info", victim_info_array);
            crime_sub_obj.put("offender_info", offer_info_array);
            crime_sub_obj.put("witness_info", witness_info_array);
            issue_obj.put("crime_info", crime_sub_obj);


            // History and both worker lists start empty for an offline issue.
            issue_obj.put("history_object", new JSONArray());

            issue_obj.put("assingedWorker", new JSONArray());
            issue_obj.put("assingedSupportWorker", new JSONArray());

            issue_obj.put("isSupportWorker", 1);
            issue_obj.put("citizen_allow_to_send_note", 0);


            // JSONArray.put keeps a reference to issue_obj, so the later put of issue_image in the
            // image step is still seen by the parser.
            issues_array.put(issue_obj);
            // A separate try keeps an image failure from discarding the whole issue; the error is
            // logged and the empty image array written earlier stays.
            try {
                File dir = new File(rai_file);
                // Images are attached only when the rai_file path exists and rai_images is
                // non-empty; rai_images is parsed as a JSON array of file names.
                if (dir.exists() && rai_images.length() > 0) {
                    JSONArray jsonArray = new JSONArray(rai_images);
                    JSONArray issue_image = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Only the last path segment of rai_file is reused under the cache
                        // directory, e.g. rai_file ending "/abc" and entry "p.jpg" give
                        // cacheDir/abc/p.jpg, stored as a file URI string.
                        Uri uri = Uri.fromFile(new File(cacheDir + "/" + dir.getName() + "/" + jsonArray.getString(i)));
                        issue_image.put(uri.toString());
                    }
                    issue_obj.put("issue_image", issue_image);
                }

            } catch (Exception e) {
                Print.log(e);
            }

            // Exactly one issue is passed in, so the first element is the one built here; an empty
            // result makes get(0) throw, and the outer catch turns that into null.
            ArrayList<IssueBean> issuesList = ResponseParser.parseIssues_array(issues_array);

            return issuesList.get(0);

        } catch (Exception e) {
            Print.log(e);
        }
        return null;
    }

    public String getReport_id() {
        return report_id;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public String getReport_number() {
        return report_number;
    }

    public void setReport_number(String report_number) {
        this.report_number = report_number;
    }

    public String getReport_title() {
        return report_title;
    }

    public void setReport_title(String report_title) {
        this.report_title = report_title;
    }

    public String getReport_header() {
        return report_header;
    }

    public void setReport_header(String report_header) {
        this.report_header = report_header;
    }

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public String getReport_address() {
        return report_address;
    }

    public void setReport_address(String report_address) {
        this.report_address = report_address;
    }

    public String getReport_historyUrl() {
        return report_historyUrl;
    }

    public void setReport_historyUrl(String report_historyUrl) {
        this.report_historyUrl = report_historyUrl;
    }

    public String getReport_details() {
        return report_details;
    }

    public void setReport_details(String report_details) {
        this.report_details = report_details;
    }

    /**
     * Stores the object's serialized text, so later changes to jobj are not reflected in this
     * field.
     */
    public void setReport_details(JSONObject jobj) {
        this.report_details = jobj.toString();
    }

    public String getReport_timeStamp() {
        return report_timeStamp;
    }

    public void setReport_timeStamp(String report_timeStamp) {
        this.report_timeStamp = report_timeStamp;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getReport_status() {
        return report_status;
    }

    public void setReport_status(String report_status) {
        this.report_status = report_status;
    }

    public String getReport_statusColor() {
        return report_statusColor;
    }

    public void setReport_statusColor(String report_statusColor) {
        this.report_statusColor = report_statusColor;
    }

    public ArrayList<HistoryObject> getHistoryObjects() {
        return historyObjects;
    }

    public void setHistoryObjects(ArrayList<HistoryObject> historyObjects) {
        this.historyObjects = historyObjects;
    }

    public String getAdded_on() {
        return added_on;
    }

    public void setAdded_on(String added_on) {
        this.added_on = added_on;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getRai_issue_type() {
        return rai_issue_type;
    }

    public void setRai_issue_type(String rai_issue_type) {
        this.rai_issue_type = rai_issue_type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getHistory_url() {
        return history_url;
    }

    public void setHistory_url(String history_url) {
        this.history_url = history_url;
    }

    public String getDefault_status() {
        return default_status;
    }

    public void setDefault_status(String default_status) {
        this.default_status = default_status;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getCross_street() {
        return cross_street;
    }

    public void setCross_street(String cross_street) {
        this.cross_street = cross_street;
    }

    public String getLight_pole_number() {
        return light_pole_number;
    }

    public void setLight_pole_number(String light_pole_number) {
        this.light_pole_number = light_pole_number;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getInspection_time() {
        return inspection_time;
    }

    public void setInspection_time(String inspection_time) {
        this.inspection_time = inspection_time;
    }

    public String getPermit_no() {
        return permit_no;
    }

    public void setPermit_no(String permit_no) {
        this.permit_no = permit_no;
    }

    public String getPermit_type() {
        return permit_type;
    }

    public void setPermit_type(String permit_type) {
        this.permit_type = permit_type;
    }

    public String getInspection_code() {
        return inspection_code;
    }

    public void setInspection_code(String inspection_code) {
        this.inspection_code = inspection_code;
    }

    public ArrayList<String> getIssue_image() {
        return issue_image;
    }

    public void setIssue_image(ArrayList<String> issue_image) {
        this.issue_image = issue_image;
    }

    public ArrayList<Comment> getComment() {
        return comment;
    }

    public void setComment(ArrayList<Comment> comment) {
        this.comment = comment;
    }

    public ArrayList<CommendInfo> getCommend_info() {
        return commend_info;
    }

    public void setCommend_info(ArrayList<CommendInfo> commend_info) {
        this.commend_info = commend_info;
    }

    public ArrayList<CrimeInfo> getCrime_info() {
        return crime_info;
    }

    public void setCrime_info(ArrayList<CrimeInfo> crime_info) {
        this.crime_info = crime_info;
    }

    public ArrayList<FormData> getForm_data() {
        return form_data;
    }

    public void setForm_data(ArrayList<FormData> form_data) {
        this.form_data = form_data;
    }

    public ArrayList<IssueStatus> getIssueTypes() {
        return issueTypes;
    }

    public void setIssueTypes(ArrayList<IssueStatus> issueTypes) {
        this.issueTypes = issueTypes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<AssignWorker> getAssignedWorker() {
        return assignedWorker;
    }

    public void setAssignedWorker(ArrayList<AssignWorker> assignedWorker) {
        this.assignedWorker = assignedWorker;
    }

    public ArrayList<AssignWorker> getAssignedSupportWorker() {
        return assignedSupportWorker;
    }

    public void setAssignedSupportWorker(ArrayList<AssignWorker> assignedSupportWorker) {
        this.assignedSupportWorker = assignedSupportWorker;
    }

    /**
     * Both parts start null, so an unset name part appears as the text "null", joined with a
     * single space.
     */
    public String getReporterName() {
        return reporter_firstname + " " + reporter_lastname;
    }

    public String getReporter_firstname() {
        return reporter_firstname;
    }

    public void setReporter_firstname(String reporter_firstname) {
        this.reporter_firstname = reporter_firstname;
    }

    public String getReporter_lastname() {
        return reporter_lastname;
    }

    public void setReporter_lastname(String reporter_lastname) {
        this.reporter_lastname = reporter_lastname;
    }

    public String getReporter_email() {
        return reporter_email;
    }

    public void setReporter_email(String reporter_email) {
        this.reporter_email = reporter_email;
    }

    public String getReporter_phone() {
        return reporter_phone;
    }

    public void setReporter_phone(String reporter_phone) {
        this.reporter_phone = reporter_phone;
    }

    public ArrayList<IssueAction> getIssueActionArray() {
        return issueActionArray;
    }

    public void setIssueActionArray(ArrayList<IssueAction> issueActionArray) {
        this.issueActionArray = issueActionArray;
    }

    public ArrayList<IssueAction> getResolutionActionArray() {
        return resolutionActionArray;
    }

    public void setResolutionActionArray(ArrayList<IssueAction> resolutionActionArray) {
        this.resolutionActionArray = resolutionActionArray;
    }

    public String getIssue_type_id() {
        return issue_type_id;
    }

    public void setIssue_type_id(String issue_type_id) {
        this.issue_type_id = issue_type_id;
    }

    public String getLastVisitedTime() {
        return lastVisitedTime;
    }

    public void setLastVisitedTime(String lastVisitedTime) {
        this.lastVisitedTime = lastVisitedTime;
    }

    /**
     * A null or non-numeric count, including the unset default, is reported as 0 instead of
     * throwing.
     */
    public int getNewUpdateCount() {
        try {
            return Integer.parseInt(newUpdateCount);
        } catch (Exception ex) {
        }
        return 0;
    }

    public void setNewUpdateCount(String newUpdateCount) {
        this.newUpdateCount = newUpdateCount;
    }

    public String getDisplayWo() {
        return displayWo;
    }

    public void setDisplayWo(String displayWo) {
        this.displayWo = displayWo;
    }

    public void setIsCitizenAllowToSendNote(String isCitizenAllowToSendNote) {
        this.isCitizenAllowToSendNote = isCitizenAllowToSendNote;
    }

    /**
     * The comparison ignores case and accepts only "1"; any other text, such as "0" or "yes",
     * reads as false.
     */
    public boolean isCitizenAllowToSendNote() {
        return isCitizenAllowToSendNote.equalsIgnoreCase("1");
    }

    public void setCarDetails(ArrayList<CarDetail> carDetails) {
        this.carDetails = carDetails;
    }

    public ArrayList<CarDetail> getCarDetails() {
        return carDetails;
    }
}
