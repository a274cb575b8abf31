/*
 * Wraps one issue record given as JSON text and reads its fields from the parsed JSONObject on
 * each getter call, with defaults for absent keys. The JSONObject is transient, so Java
 * serialization carries it as its string form through writeObject and readObject and parses it
 * again on load.
 */
package com.my.city.app.beans;

import com.my.city.app.Print;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearestIssue implements Serializable {

	public static String TAG = "NearestIssue";
	public transient JSONObject jsonObject;

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The JSON text is written after the default fields and read back in the same order. A
		// null object is written as null so readObject can skip the parse.
		out.writeObject(jsonObject == null ? null : jsonObject.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String json = (String) in.readObject();
		// If the stored text fails to parse, the exception is ignored and jsonObject stays null
		// after loading.
		if (json != null) {
			try {
				jsonObject = new JSONObject(json);
			} catch (Exception e) {
			}
		}
	}

	public NearestIssue(String issue_name) {
		super();

		// If the text does not parse, jsonObject stays null. getLatitude, getLongitude and
		// getIssue_image then return 0 or an empty list through their catch blocks.
		try {
			jsonObject = new JSONObject(issue_name);

		} catch (Exception e) {
		}
	}

	public double getLatitude() {
		try {
			// A missing key parses as 0. Non-numeric text throws NumberFormatException, which is
			// logged and also returns 0.
			return Double.parseDouble(jsonObject.optString("latitude", "0"));
		} catch (Exception e) {
			Print.printMessage(TAG, "getLatitude", e);
			return 0;
		}
	}

	public double getLongitude() {
		try {
			return Double.parseDouble(jsonObject.optString("longitude", "0"));
		} catch (Exception e) {
			Print.printMessage(TAG, "getLongitude", e);
			return 0;
		}
	}

	public String getIssue_name() {
		return jsonObject.optString("issue_name", "");
	}

	public String getIssue_address() {
		return jsonObject.optString("address", "");
	}

	public String getIssue_status() {
		return jsonObject.optString("issue_status", "");
	}
	
	public String getIssue_status_colorcode() {
		return jsonObject.optString("issue_status_colorcode", "");
	}

	public String getIssue_description() {
		return jsonObject.optString("issue_description", "");
	}

	public double getIssue_submitted_date() {
		// This getter has no catch, so a non-numeric added_on value reaches the caller as a
		// NumberFormatException.
		return Double.parseDouble(jsonObject.optString("added_on", "0"));
	}

	public ArrayList<String> getIssue_image() {

		ArrayList<String> arrayList = new ArrayList<>();

		try {

			JSONArray jsonArray = jsonObject.optJSONArray("issue_image");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					String image = jsonArray.getString(i);
					arrayList.add(image);
				}
			}

		} catch (Exception e) {

		}

		return arrayList;
	}

	public String getId() {
		return jsonObject.optString("id", "");
	}

	public boolean isAllowOpenDetail() {
		try {
			// Only "1" gives true, and a missing key defaults to "0", which gives false.
			String allow_open_detail = jsonObject.optString("allow_open_detail", "0");
			return allow_open_detail.equalsIgnoreCase("1");
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}
	
	public String getSubType() {
		return jsonObject.optString("sub_type", "");
	}

	public boolean showInfoWindowImage() {
		return true;
	}

}
