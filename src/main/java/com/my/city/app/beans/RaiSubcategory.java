/*
 * Describes one subcategory under a parent category, with its own copies of the disclaimer,
 * disclosure, form data, contact-info and third-party settings. The constructor sets every String
 * field to "", and every String setter turns null into "", so string getters never return null;
 * the boxed locationRequired, by contrast, stays null until set. toJSONObject writes most fields
 * under its own key names, with the login flag as "yes" or "no". The selection, index position,
 * location and attachment flags are left out of that JSON. Third-party status is derived from the
 * type being non-blank.
 */
package com.my.city.app.beans;

import com.my.city.app.Print;
import com.my.city.app.database.DBParser;

import java.io.Serializable;

import org.json.JSONObject;

public class RaiSubcategory implements Serializable {
	private String id;
	private String raiSubcat_id;
	private String raiSubcat_name;
	private String raiSubcat_type;
	private String raiSubcat_image;
	private String raiSubcat_order;
	/**
	 * Link to the parent category; toJSONObject writes it under the key "category_id".
	 */
	private String rai_parent_id;
	private String server_id;
	private String raiSubcat_autoresponse_text;
	private boolean isSelected;
	private int indexPosition;
	private String thirdPartyType;
	private String thirdPartyID;
	private String menuId;
	private String shareAction;
	private String sortOrder;
	private boolean isLoginRequired;
	private String disclaimerPhone;
	private String disclaimerTitle;
	private String disclaimerEnabled;
	private String disclosure;
	private String formData;
	private String contactInfoRequired;
	private String disclaimerText;
	private String disclaimerURL;
	/**
	 * Boxed, so it has three states: null when never set, otherwise true or false. Unboxing a null
	 * result into a boolean throws a NullPointerException.
	 */
	private Boolean locationRequired;
	/**
	 * Package-private with no initializer, so it is false until its setter runs; the constructor
	 * does not touch it.
	 */
	boolean attachmentRequired;

	public RaiSubcategory() {
		// Every String field starts as "", so getters return a non-null value even before any
		// setter is called. isSelected and isLoginRequired are set to false, the same as their
		// default.
		id ="";
		raiSubcat_id ="";
		raiSubcat_name ="";
		raiSubcat_type ="";
		raiSubcat_image ="";
		raiSubcat_order ="";
		rai_parent_id ="";
		server_id ="";
		raiSubcat_autoresponse_text ="";
		isSelected = false;
		thirdPartyType ="";
		thirdPartyID ="";
		menuId ="";
		shareAction ="";
		sortOrder ="";
		isLoginRequired = false;
		disclaimerPhone ="";
		disclaimerTitle ="";
		disclaimerEnabled ="";
		disclosure ="";
		formData ="";
		contactInfoRequired ="";
		disclaimerText ="";
		disclaimerURL ="";
}
	
	/**
	 * @return the attachmentRequired
	 */
	public boolean isAttachmentRequired() {
		return attachmentRequired;
	}

	/**
	 * @param attachmentRequired the attachmentRequired to set
	 */
	public void setAttachmentRequired(boolean attachmentRequired) {
		this.attachmentRequired = attachmentRequired;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id == null ? "" : server_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public String getRaiSubcat_id() {
		return raiSubcat_id;
	}

	public void setRaiSubcat_id(String raiSubcat_id) {
		this.raiSubcat_id = raiSubcat_id == null ? "" : raiSubcat_id;
	}

	public String getRaiSubcat_name() {
		return raiSubcat_name;
	}

	public void setRaiSubcat_name(String raiSubcat_name) {
		this.raiSubcat_name = raiSubcat_name == null ? "" : raiSubcat_name;
	}

	public String getRaiSubcat_type() {
		return raiSubcat_type;
	}

	public void setRaiSubcat_type(String raiSubcat_type) {
		// The only setter that trims, so " Text " is stored as "Text"; null becomes "".
		this.raiSubcat_type = raiSubcat_type != null ? raiSubcat_type.trim()
				: "";
	}

	public String getRaiSubcat_image() {
		return raiSubcat_image;
	}

	public void setRaiSubcat_image(String raiSubcat_image) {
		this.raiSubcat_image = raiSubcat_image == null ? ""
				: raiSubcat_image;
	}

	public String getRaiSubcat_order() {
		return raiSubcat_order;
	}

	public void setRaiSubcat_order(String raiSubcat_order) {
		this.raiSubcat_order = raiSubcat_order == null ? "" : raiSubcat_order;
	}

	public String getRai_parent_id() {
		return rai_parent_id;
	}

	public void setRai_parent_id(String rai_parent_id) {
		this.rai_parent_id = rai_parent_id == null ? "" : rai_parent_id;
	}

	public String getRaiSubcat_autoresponse_text() {
		return raiSubcat_autoresponse_text;
	}

	public void setRaiSubcat_autoresponse_text(String raiSubcat_autoresponse_text) {
		this.raiSubcat_autoresponse_text = raiSubcat_autoresponse_text == null ? ""
				: raiSubcat_autoresponse_text;
	}
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public int getIndexPosition() {
		return indexPosition;
	}

	public void setIndexPosition(int indexPosition) {
		this.indexPosition = indexPosition;
	}
	
	/**
	 * @return the thirdPartyType
	 */
	public String getThirdPartyType() {
		return thirdPartyType;
	}

	/**
	 * @param thirdPartyType the thirdPartyType to set
	 */
	public void setThirdPartyType(String thirdPartyType) {
		this.thirdPartyType = thirdPartyType == null ? "": thirdPartyType;
	}

	/**
	 * @return the thirdPartyID
	 */
	public String getThirdPartyID() {
		return thirdPartyID;
	}

	/**
	 * @param thirdPartyID the thirdPartyID to set
	 */
	public void setThirdPartyID(String thirdPartyID) {
		this.thirdPartyID = thirdPartyID == null ? "": thirdPartyID;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId == null ? "": menuId;
	}

	public String getShareAction() {
		return shareAction;
	}

	public void setShareAction(String shareAction) {
		this.shareAction = shareAction == null ? "": shareAction;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder == null ? "": sortOrder;
	}

	public boolean isLoginRequired() {
		return isLoginRequired;
	}

	public void setIsLoginRequired(boolean isLoginRequired) {
		this.isLoginRequired = isLoginRequired;
	}

	public String getDisclaimerPhone() {
		return disclaimerPhone;
	}

	public void setDisclaimerPhone(String disclaimerPhone) {
		this.disclaimerPhone = disclaimerPhone == null ? "": disclaimerPhone;
	}

	public String getDisclaimerTitle() {
		return disclaimerTitle;
	}

	public void setDisclaimerTitle(String disclaimerTitle) {
		this.disclaimerTitle = disclaimerTitle == null ? "": disclaimerTitle;
	}

	public String getDisclaimerEnabled() {
		return disclaimerEnabled;
	}

	public void setDisclaimerEnabled(String disclaimerEnabled) {
		this.disclaimerEnabled = disclaimerEnabled == null ? "": disclaimerEnabled;
	}

	public String getDisclosure() {
		return disclosure;
	}

	public void setDisclosure(String disclosure) {
		this.disclosure = disclosure == null ? "": disclosure;
	}

	public String getFormData() {
		return formData;
	}

	public void setFormData(String formData) {
		this.formData = formData == null ? "": formData;
	}

	public String getContactInfoRequired() {
		// Trims on read as well as guarding null, so a stored " yes " is returned as "yes".
		// toJSONObject writes the untrimmed field instead.
		return contactInfoRequired!=null ? contactInfoRequired.trim(): "";
	}

	public void setContactInfoRequired(String contactInfoRequired) {
		this.contactInfoRequired = contactInfoRequired == null ? "" : contactInfoRequired;
	}

	public String getDisclaimerText() {
		return disclaimerText;
	}

	public void setDisclaimerText(String disclaimerText) {
		this.disclaimerText = disclaimerText == null ? "" : disclaimerText;
	}

	public String getDisclaimerURL() {
		return disclaimerURL;
	}

	public void setDisclaimerURL(String disclaimerURL) {
		this.disclaimerURL = disclaimerURL == null ? "": disclaimerURL;
	}

	/**
	 * Builds a fresh JSONObject on each call. Some key names differ from the field names:
	 * raiSubcat_order goes to "cat_order", disclaimerEnabled to "enable_disclaimer", and the share
	 * action key comes from DBParser.key_share_action. isSelected, indexPosition, locationRequired
	 * and attachmentRequired are not written.
	 */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("Id", id);
			json.put("category_id", rai_parent_id);
			json.put("subCat_id", raiSubcat_id);
			json.put("name", raiSubcat_name);
			json.put("image", raiSubcat_image);
			json.put("cat_order", raiSubcat_order);
			json.put("type", raiSubcat_type);
			json.put("menu_id", menuId);
			json.put("server_id", server_id);
			json.put("autoresponse_text", raiSubcat_autoresponse_text);
			json.put(DBParser.key_share_action, shareAction);
			json.put("sort_order", sortOrder);
			// The boolean is written as the string "yes" or "no", not as a JSON boolean.
			json.put("login_required", isLoginRequired ? "yes" : "no");
			json.put("disclaimer_phone", disclaimerPhone);
			json.put("disclaimer_text", disclaimerText);
			json.put("disclaimer_title", disclaimerTitle);
			json.put("disclaimer_url", disclaimerURL);
			json.put("enable_disclaimer", disclaimerEnabled);
			json.put("disclosure", disclosure);
			json.put("form_data", formData);
			json.put("contact_info_required", contactInfoRequired);
			json.put("thirdparty_type", thirdPartyType);
			json.put("thirdparty_id", thirdPartyID);

		} catch (Exception e) {
			// If a put fails, the error is logged and the object is returned with only the keys
			// added before the failure.
			Print.log(e);
		}

		return json;
	}
	
	/**
	 * @return true if a non-blank third party type is set
	 */
	public boolean isThirdPartyIssueType(){
		boolean isTrdPrty=false;
		try {
			// The setter and constructor keep thirdPartyType non-null, so this reduces to a
			// non-blank test: "" or "  " give false, and any other text gives true.
			if(thirdPartyType!=null && !thirdPartyType.trim().isEmpty())
				isTrdPrty=true;			
		} catch (Exception e) {
			Print.log(e);
		}		
		return isTrdPrty;
		
	}

	public Boolean isLocationRequired() {
		// Returns null if setLocationRequired was never called or was given null.
		return locationRequired;
	}

	public void setLocationRequired(Boolean locationRequired) {
		this.locationRequired = locationRequired;
	}
}
