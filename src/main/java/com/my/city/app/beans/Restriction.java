/*
 * Answers whether particular actions are restricted for an issue type, using a JSON array of
 * restriction entries kept in AppPreference. getInstance fetches that array and builds an
 * instance, whose constructor indexes each entry by its trimmed "id". Each has...Restricted method
 * then looks up its own fixed id and hands the entry to hasRestrication. Callers must handle a
 * null instance.
 */
package com.my.city.app.beans;

import android.content.Context;

import com.my.city.app.Print;
import com.my.city.app.utils.AppPreference;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Restriction {

	private JSONArray restrications = new JSONArray();
	private HashMap<String, JSONObject> restricationMap = new HashMap<>();

	/**
	 * Private, so instances come only from getInstance. An entry without "id" makes getString
	 * throw, which stops indexing there: entries before it stay in the map and later ones are
	 * dropped. A later entry with the same id replaces an earlier one, and getString turns a
	 * numeric id into text, so {"id":20} is stored under "20".
	 */
	private Restriction(JSONArray restrications) {
		try {
			this.restrications = restrications;
			for (int i = 0; i < this.restrications.length(); i++) {
				JSONObject object = this.restrications.optJSONObject(i);
				if (object != null) {
					String key = object.getString("id");
					restricationMap.put(key.trim(), object);
				}
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}

	}

	/**
	 * Returns null when AppPreference has no array for this issue type or reading it throws.
	 */
	public static Restriction getInstance(Context context, String issueType) {
		try {

			JSONArray jsonArray = AppPreference.getInstance(context).getRestrictionsByIssueType(issueType);
			if (jsonArray != null) {
				return new Restriction(jsonArray);
			}
		} catch (Exception e) {
			Print.log(e);
		}

		return null;

	}

	/**
	 * An id that is not in the map gives a null entry, which hasRestrication treats as not
	 * restricted.
	 */
	public boolean hasTimeAndCostRestricted() {
		try {
			JSONObject jsonObject = restricationMap.get("20");
			return hasRestrication(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}

	public boolean hasManageStaffRestricted() {
		try {
			JSONObject jsonObject = restricationMap.get("19");
			return hasRestrication(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}

	public boolean hasShareWithCitizenRestricted() {
		try {
			JSONObject jsonObject = restricationMap.get("21");
			return hasRestrication(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}

	public boolean hasAssignWorkerAndSupportWorkerRestricted() {
		try {
			JSONObject jsonObject = restricationMap.get("22");
			return hasRestrication(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}

	public boolean hasReportAndIssueRestricted() {
		try {
			JSONObject jsonObject = restricationMap.get("23");
			return hasRestrication(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}

	public boolean hasCodeEnforcementRestricted() {
		try {
			JSONObject jsonObject = restricationMap.get("24");
			return hasRestrication(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}

	public boolean hasAskAQuestionRestricted() {
		try {
			JSONObject jsonObject = restricationMap.get("25");
			return hasRestrication(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}

	public boolean hasRequestAnInspectionLayoutTypeRestricted() {
		try {
			JSONObject jsonObject = restricationMap.get("26");
			return hasRestrication(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}

	public boolean hasNotifiySupervisorRestricted() {
		try {
			JSONObject jsonObject = restricationMap.get("27");
			return hasRestrication(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}

	public boolean hasIssueAccessRestricted() {
		try {
			JSONObject jsonObject = restricationMap.get("28");
			return hasRestrication(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}

	/**
	 * Returns true only when "hasRestriction" reads "true" after trimming, in any letter case.
	 * "TRUE " and the boolean true both pass, while "yes", "1" or a missing key give false.
	 */
	private boolean hasRestrication(JSONObject jsonObject) {
		if (jsonObject != null && jsonObject.has("hasRestriction")) {
			return jsonObject.optString("hasRestriction", "false").trim().equalsIgnoreCase("true");
		}
		return false;
	}

}
