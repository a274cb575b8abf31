/*
 * Wraps one recycling material's JSON record and exposes its fields as trimmed strings, each
 * beside a has-method that calls the getter and tests for non-blank text. The record comes in
 * either from a Gson JsonObject through setData or from a Parcel, and writeToParcel and the Parcel
 * constructor carry it across as one JSON string. getStreamDetailList turns the "stream_details"
 * array into StreamObject wrappers, and setImage loads the image URL into an ImageView through
 * Picasso.
 */
package com.my.city.app.beans;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recycle implements Parcelable {
	/**
	 * The no-arg constructor sets this to an empty object; the Parcel constructor leaves it null
	 * when the string it reads cannot be parsed, a case getTitle checks for.
	 */
	private JSONObject data;
	public Recycle() {
		data = new JSONObject();
	}
	public Recycle(Parcel in) {
		try {
			// Reads the single string that writeToParcel writes, so both sides must keep writing
			// and reading the same values in the same order.
			data = new JSONObject(in.readString());

		} catch (Exception e) {
			Print.log(e);
		}
	}
	
	public void setData(JsonObject jsonObject) {
		try {
			// Converts the Gson tree to org.json by printing it and parsing the text again; if
			// that parse fails, data keeps its previous value.
			data = new JSONObject(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public JSONObject getData() {
		return data;
	}
	/**
	 * Returns "" both when the key is absent and when reading it throws, so callers only need to
	 * test the length.
	 */
	public String getImage() {
		try {
			if (data.has("material_image")) {
				return data.optString("material_image").trim();
			}
		} catch (Exception e) {
			Print.log(e);
		}

		return "";
	}
	
	/**
	 * Always returns an empty string, so hasLandFillGrayCart reports false.
	 */
	public String getLandFillGray() {
		return "";
	}
	public String getTitle() {
		if (data != null && data.has("material_title")) {
			return data.optString("material_title").trim();
		}
		return "";
	}
	/**
	 * Starts the load and shows the view only when a URL exists; otherwise GONE hides the view so
	 * it takes no layout space. Picasso fills the view asynchronously.
	 */
	public void setImage(final Context ctx, ImageView imageView) {
		try {

			if (getImage().length() > 0) {
				Picasso.get().load(getImage()).into(imageView);
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			Print.log(e);
		}
	}

	public boolean hasDropOffInstruction() {

		return getDropOffInstruction().trim().length() > 0;
	}
	/**
	 * Always returns an empty string, so hasSetOutTime reports false.
	 */
	public String getSetOutTimeInfo() {
		return "";
	}
	
	public boolean hasSetOutTime() {

		return getSetOutTimeInfo().trim().length() > 0;
	}
	public boolean hasLandFillGrayCart() {

		return getLandFillGray().trim().length() > 0;
	}
	public boolean hasSpecialInstraction() {

		return getSpeicalInstruction().trim().length() > 0;
	}
	public boolean hasDidYouKnow() {

		return getDidYouKnowInfo().trim().length() > 0;
	}
	public String getSpeicalInstruction() {
		if (getData().has("special_instruction")) {
			return getData().optString("special_instruction").trim();
		}
		return "";
	}

	public String getDidYouKnowInfo() {
		if (getData().has("txt_didyouknow")) {
			return getData().optString("txt_didyouknow").trim();
		}
		return "";
	}
	public String getLandFillTitle(String tilte) {

		return "";
	}
	
	public String getDropOffInstruction() {
		if (getData().has("dropoff_instruction")) {
			return getData().optString("dropoff_instruction").trim();
		}
		return "";
	}
	public boolean hasReduce() {

		return getReduceInfo().trim().length() > 0;
	}
	public String getReduceInfo() {
		if (getData().has("txt_reduce")) {
			return getData().optString("txt_reduce").trim();
		}
		return "";
	}
	public boolean hasReuse() {

		return getReusueInfo().trim().length() > 0;
	}
	public String getReusueInfo() {
		if (getData().has("txt_reuse")) {
			return getData().optString("txt_reuse").trim();
		}
		return "";
	}

	public boolean hasRecycleInfo() {

		return getRecycleInfo().trim().length() > 0;
	}
	public String getRecycleInfo() {
		if (getData().has("txt_recycle")) {
			return getData().optString("txt_recycle").trim();
		}
		return "";
	}
	public boolean hasRotInfo() {

		return getRotInfo().trim().length() > 0;
	}
	public String getRotInfo() {
		if (getData().has("txt_rot")) {
			return getData().optString("txt_rot").trim();
		}
		return "";
	}
	public boolean hasRethinkInfo() {

		return getRethinkInfo().trim().length() > 0;
	}
	public String getRethinkInfo() {
		if (getData().has("txt_rethink")) {
			return getData().optString("txt_rethink").trim();
		}
		return "";
	}
	
	/**
	 * Has no has-check, unlike the other getters; optString already yields "" for a missing key.
	 */
	public String getMaterialId() {
		return getData().optString("material_id").trim();
	}
	
	public boolean hasStreamDetail() {
		try {
			// When "stream_details" is not an array, optJSONArray returns null and the length call
			// throws; the catch turns that into false.
			if (getData().has("stream_details")) {
				return getData().optJSONArray("stream_details").length()>0;
			}
		} catch (Exception e) {
			Print.log(e);
		}
		return false;
	}
	
	public ArrayList<StreamObject> getStreamDetailList() {
		ArrayList<StreamObject> streamObject = new ArrayList<>();
		try {
			if (getData().has("stream_details")) {
				JSONArray jsonArray = getData().optJSONArray("stream_details");
				// getJSONObject throws on an element that is not an object, which ends the loop.
				// For [object, "x", object] the list holds only the first entry.
				for (int i=0; i<jsonArray.length(); i++) {
					StreamObject streamObject1 = new StreamObject();
					streamObject1.setData(jsonArray.getJSONObject(i));
					streamObject.add(streamObject1);
				}
			}
		} catch (Exception e) {
			Print.log(e);
		}
		return streamObject;
	}

	/**
	 * Rebuilds each instance through the Parcel constructor.
	 */
	public static final Creator CREATOR = new Creator() {
		@Override
		public Recycle createFromParcel(Parcel in) {
			return new Recycle(in);
		}

		@Override
		public Recycle[] newArray(int size) {
			return new Recycle[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the whole record as one JSON string, which the Parcel constructor reads back.
		dest.writeString(data.toString());

	}
}
