/*
 * Describes one category as strings: identifiers, name, type and image, disclaimer settings,
 * disclosure and auto-response text, form data, and a third-party type and ID. It also holds
 * boolean flags for duplicate issues, login and attachments, plus a selection flag with an index
 * position. Some setters turn null into "", while id, menu id, server id, form data, disclaimer
 * URL, share action, the multiple-subtypes value, contact info and the third-party fields are
 * stored as passed. The contact-info requirement is kept as a string and read back as a boolean by
 * matching "yes", and third-party status is derived from a non-blank type rather than stored.
 */
package com.my.city.app.beans;

import com.my.city.app.Print;

import java.io.Serializable;

public class RaiCategory implements Serializable {
	private String id;
	private String menu_id;
	private String rai_cat_id;
	private String rai_cat_name;
	private String rai_cat_type;
	private String rai_cat_image;
	private String disclaimer_enabled;
	private String disclaimer_text;
	private String disclaimer_title;
	private String disclaimer_number;
	private String disclaimer_url;
	private String rai_cat_disclosure;
	private String rai_cat_autoresponse_text;
	private String server_id;
	private String location_required;
	private String form_data;
	private String contactInfoRequired;
	private String allow_multiple_subtypes;
	private boolean isSelected;
	private int indexPosition;
	/**
	 * Read and written only through getShareAction and setShareAction, not through accessors named
	 * after the field.
	 */
	private String issue_access;
	private String thirdPartyType;
	private String thirdPartyID;
	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean isEnableDuplicateIssue=false;
	private boolean isLoginRequired=false;
	/**
	 * Package-private with no initializer, so it is false until setAttachmentRequired runs.
	 */
	boolean attachmentRequired;


	public RaiCategory() {
		// Starting at "no" keeps isContactInfoRequired false on a new object instead of failing on
		// a null field.
		contactInfoRequired = "no"; 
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
		this.server_id = server_id;
	}

	public String getRai_cat_autoresponse_text() {
		return rai_cat_autoresponse_text;
	}

	public void setRai_cat_autoresponse_text(String rai_cat_autoresponse_text) {
		// Null becomes ""; this and the other normalizing setters differ from setId and
		// setMenu_id, which keep null.
		this.rai_cat_autoresponse_text = rai_cat_autoresponse_text == null ? ""
				: rai_cat_autoresponse_text;
	}

	public String getRai_cat_disclosure() {
		return rai_cat_disclosure;
	}

	public void setRai_cat_disclosure(String rai_cat_disclosure) {
		this.rai_cat_disclosure = rai_cat_disclosure == null ? ""
				: rai_cat_disclosure;
	}

	public String getRai_cat_id() {
		return rai_cat_id;
	}

	public void setRai_cat_id(String rai_cat_id) {
		this.rai_cat_id = rai_cat_id == null ? "" : rai_cat_id;
	}

	public String getRai_cat_name() {
		return rai_cat_name;
	}

	public void setRai_cat_name(String rai_cat_name) {
		this.rai_cat_name = rai_cat_name == null ? "" : rai_cat_name;
	}

	public String getRai_cat_type() {
		return rai_cat_type;
	}

	public void setRai_cat_type(String rai_cat_type) {
		this.rai_cat_type = rai_cat_type == null ? "" : rai_cat_type;
	}

	public String getRai_cat_image() {
		return rai_cat_image;
	}

	public void setRai_cat_image(String rai_cat_image) {
		this.rai_cat_image = rai_cat_image == null ? "" : rai_cat_image;
	}

	public String getDisclaimer_enabled() {
		return disclaimer_enabled;
	}

	public void setDisclaimer_enabled(String disclaimer_enabled) {
		this.disclaimer_enabled = disclaimer_enabled == null ? ""
				: disclaimer_enabled;
	}

	public String getDisclaimer_text() {
		return disclaimer_text;
	}

	public void setDisclaimer_text(String disclaimer_text) {
		this.disclaimer_text = disclaimer_text == null ? "" : disclaimer_text;
	}

	public String getDisclaimer_title() {
		return disclaimer_title;
	}

	public void setDisclaimer_title(String disclaimer_title) {
		this.disclaimer_title = disclaimer_title == null ? "" : disclaimer_title;
	}

	public String getDisclaimer_number() {
		return disclaimer_number;
	}

	public void setDisclaimer_number(String disclaimer_number) {
		this.disclaimer_number = disclaimer_number == null ? ""
				: disclaimer_number;
	}

	public String getDisclaimer_url() {
		return disclaimer_url;
	}

	public void setDisclaimer_url(String disclaimer_url) {
		// Unlike the other disclaimer setters, null is stored as is.
		this.disclaimer_url = disclaimer_url;
	}

	public String getLocation_required() {
		return location_required;
	}

	public void setLocation_required(String location_required) {
		this.location_required = location_required == null ? ""
				: location_required;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id;
	}

	public String getForm_data() {
		return form_data;
	}

	public void setForm_data(String form_data) {
		this.form_data = form_data;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getallow_multiple_subtypes() {
		return allow_multiple_subtypes;
	}

	public void setallow_multiple_subtypes(String allow_multiple_subtypes) {

		// Stored unchanged; the accessors use the lowercase field name rather than the usual getX
		// style.
		this.allow_multiple_subtypes = allow_multiple_subtypes;
	}

	public int getIndexPosition() {
		return indexPosition;
	}

	/**
	 * An int, so it reads 0 until set.
	 */
	public void setIndexPosition(int indexPosition) {
		this.indexPosition = indexPosition;
	}

	public String getShareAction() {
		return issue_access;
	}

	public void setShareAction(String issue_access) {
		this.issue_access = issue_access;
	}

	public void setIsEnableDuplicateIssue(boolean isEnableDuplicateIssue){
		this.isEnableDuplicateIssue=isEnableDuplicateIssue;
	}
	public boolean isEnableDuplicateIssue(){
		return this.isEnableDuplicateIssue;
	}

	public boolean getIsLoginRequired() {
		return isLoginRequired;
	}

	public void setIsLoginRequired(boolean isLoginRequired) {
		this.isLoginRequired = isLoginRequired;
	}

	/**
	 *  @return true if the stored value is "yes" (case-insensitive)
	 */
	public boolean isContactInfoRequired() {
		// Matching ignores case, so "YES" or "Yes" gives true, and anything else, including "",
		// gives false. A null passed to setContactInfoRequired makes this call throw a
		// NullPointerException, so the setter expects a non-null value.
		return contactInfoRequired.equalsIgnoreCase("yes");
	}

	public void setContactInfoRequired(String requiredOrNot) {
		this.contactInfoRequired = requiredOrNot;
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
		this.thirdPartyType = thirdPartyType;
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
		this.thirdPartyID = thirdPartyID;
	}
	
	
	/**
	 * @return true if a non-blank third party type is set
	 */
	public boolean isThirdPartyIssueType(){
		boolean isTrdPrty=false;
		try {
			// The null test runs first, so a missing type gives false. Trimming means a
			// whitespace-only type such as "  " also counts as not third-party.
			if(thirdPartyType!=null&& !thirdPartyType.trim().isEmpty())
				isTrdPrty=true;			
		} catch (Exception e) {
			Print.log(e);
		}		
		return isTrdPrty;
		
	}

}
