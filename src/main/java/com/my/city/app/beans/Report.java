/*
 * Holds one report's fields as strings, plus a raw JSON text that the rating methods read on
 * demand. Each rating getter parses rawText again on every call and returns a fixed default when
 * the text is null or not valid JSON. The timestamp setters take strings and store longs, turning
 * unparseable input into 0. The update count is kept as text and parsed only when it is read, and
 * Serializable carries every field when the object is serialized.
 */
package com.my.city.app.beans;

import com.my.city.app.Print;

import java.io.Serializable;

import org.json.JSONObject;

public class Report implements Serializable {
	/**
	 * These fields are package-private, so classes in this package can set them directly without
	 * going through the setters.
	 */
	String report_id, report_Category, report_SubCategory, report_lastAction_date, report_description, report_status, report_url, report_issue_type, cityReportId,thirdParty, report_status_color;

	private String rawText;
	private long lastVisitedTime;

	private String newUpdateCount;

	private String zipFilePath;

	private String mediaName;

	/**
	 * Starts true and changes only through setIsSync.
	 */
	private boolean isSync = true;

	private String syncId;

	private long added_on;

	private String displayWo;

	private long updatedTimeStamp;

	public String getReport_status_color() {
		return report_status_color;
	}

	public void setReport_status_color(String report_status_color) {
		this.report_status_color = report_status_color;
	}

	public String getReport_id() {
		return report_id;
	}

	public void setReport_id(String report_id) {
		this.report_id = report_id;
	}

	public String getReport_Category() {
		return report_Category;
	}

	public void setReport_Category(String report_Category) {
		this.report_Category = report_Category;
	}

	/**
	 * Trims the value and turns null into "", unlike the other getters, which return the stored
	 * value as it is.
	 */
	public String getReport_SubCategory() {
		return report_SubCategory!=null?report_SubCategory.trim():"";
	}

	public void setReport_SubCategory(String report_SubCategory) {
		this.report_SubCategory = report_SubCategory;
	}

	public String getReport_lastAction_date() {
		return report_lastAction_date;
	}

	public void setReport_lastAction_date(String report_lastAction_date) {
		this.report_lastAction_date = report_lastAction_date;
	}

	public String getReport_description() {
		return report_description;
	}

	public void setReport_description(String report_description) {
		this.report_description = report_description;
	}

	public String getReport_status() {
		return report_status;
	}

	public void setReport_status(String report_status) {
		this.report_status = report_status;
	}

	public String getReport_url() {
		return report_url;
	}

	public void setReport_url(String report_url) {
		this.report_url = report_url;
	}

	public String getReport_issue_type() {
		return report_issue_type;
	}

	public void setReport_issue_type(String report_issue_type) {
		this.report_issue_type = report_issue_type;
	}

	public String getCityReportId() {
		return cityReportId;
	}

	public void setCityReportId(String cityReportId) {
		this.cityReportId = cityReportId;
	}

	public void setThirdParty(String thirdParty) {
		this.thirdParty = thirdParty;
	}

	public String getRawText() {
		return rawText;
	}

	public void setRawText(String rawText) {
		this.rawText = rawText;
	}

	/**
	 * Returns true unless "hasRated" is "no" in any letter case. A missing key gives "" and so
	 * counts as rated, while a null or malformed rawText ends in the catch and gives false.
	 */
	public boolean hasRated() {
		try {
			JSONObject jsonObject = new JSONObject(getRawText());
			return !jsonObject.optString("hasRated").equalsIgnoreCase("no");

		} catch (Exception e) {
			Print.log(e);
		}

		return false;
	}

	/**
	 * A missing or non-numeric "ratingValue" makes optInt return 0, but a rawText that cannot be
	 * parsed returns 1.
	 */
	public int getRatingValue() {
		try {
			JSONObject jsonObject = new JSONObject(getRawText());
			return jsonObject.optInt("ratingValue");

		} catch (Exception e) {
			Print.log(e);
		}

		return 1;
	}
	/**
	 * The same default string is returned both for a missing key and for an unparseable rawText.
	 */
	public String getRatingColor() {
		try {
			JSONObject jsonObject = new JSONObject(getRawText());
			return jsonObject.optString("ratingColor","255,0,0");

		} catch (Exception e) {
			Print.log(e);
		}

		return "255,0,0";
	}
	public String getRatingId() {
		try {
			JSONObject jsonObject = new JSONObject(getRawText());
			return jsonObject.optString("ratingID","");

		} catch (Exception e) {
			Print.log(e);
		}

		return "";
	}

	public long getLastVisitedTime() {
		return lastVisitedTime;
	}

	/**
	 * Parses the text into a long: "1500" stores 1500, while null or "abc" is logged and stores 0.
	 */
	public void setLastVisitedTime(String lastVisitedTime) {
		try {
			this.lastVisitedTime = Long.parseLong(lastVisitedTime);
		} catch (Exception e) {
			Print.log(e);
			this.lastVisitedTime = 0;
		}
	}

	/**
	 * Parses the stored text on every read; null or non-numeric text returns 0 without logging.
	 */
	public int getNewUpdateCount() {
		try {
			return Integer.parseInt(newUpdateCount);
		} catch (Exception e) {
			return 0;
		}
	}

	public void setNewUpdateCount(String newUpdateCount) {
		this.newUpdateCount = newUpdateCount;
	}

	public String getZipFilePath() {
		return zipFilePath;
	}

	public void setZipFilePath(String zipFilePath) {
		this.zipFilePath = zipFilePath;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public boolean getIsSync() {
		return isSync;
	}

	public void setIsSync(boolean sync) {
		isSync = sync;
	}

	public String getSyncId() {
		return syncId;
	}

	public void setSyncId(String syncId) {
		this.syncId = syncId;
	}

	public long getAdded_on() {
		return added_on;
	}

	/**
	 * Follows the same parse-or-zero rule as setLastVisitedTime: "42" stores 42 and bad text
	 * stores 0.
	 */
	public void setAdded_on(String added_on) {
		try {
			this.added_on = Long.parseLong(added_on);
		} catch (Exception e) {
			Print.log(e);
			this.added_on = 0;
		}
	}

	public String getDisplayWo() {
		return displayWo;
	}

	public void setDisplayWo(String displayWo) {
		this.displayWo = displayWo;
	}

	public long getUpdatedTimeStamp() {
		return updatedTimeStamp;
	}

	/**
	 * Follows the same parse-or-zero rule: an unparseable string is logged and stored as 0.
	 */
	public void setUpdatedTimeStamp(String updatedTimeStamp) {
		try {
			this.updatedTimeStamp = Long.parseLong(updatedTimeStamp);
		} catch (Exception e) {
			Print.log(e);
			this.updatedTimeStamp = 0;
		}
	}
}
