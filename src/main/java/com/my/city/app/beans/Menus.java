/*
 * Holds one menu entry's settings as strings: labels and icons, parent and sort order, web
 * navigation choices, login options and a few app-side flags. Most setters turn null into an empty
 * string so callers can compare without null checks, but several store null as given, and a field
 * that is never set stays null. The login getters turn stored "yes" text into booleans.
 * MenuSerializerAdapter reads most of the getters to build JSON, and clone copies every field,
 * which is enough because all fields are String, int or boolean.
 */
package com.my.city.app.beans;

import java.io.Serializable;

public class Menus implements Cloneable, Serializable {

	/**
	 * Unlike most fields here, the setter stores this value as given, so it can hold null after
	 * setServer_id(null).
	 */
	private String server_id;
	private String id;
	private String menu_item_id;
	private String menu_item_name;
	private String menu_item_icon;
	private String menu_item_type;
	private String menu_item_subtype;
	private String menu_item_detail_id;
	private String menu_item_parent_id;
	private String menu_item_sort_order;
	private String menu_item_details;
	private String menu_item_url;
	private String menu_item_data;
	private String menu_item_category_id;
	private String menu_item_displayOnMenu;
	private String menu_item_displayOnDashboard;
	private String menu_HeaderName;
	private String show_alert;
	private String menu_webCatch;
	private String menu_web_navigationType;
	private String menu_web_openExternalBrowser;
	private String dashboard_type;
	private String sidemenu_icon;
	
	/**
	 * These four hold raw yes/no text and are read only through the boolean getters near the end
	 * of the class. The first two have no default, so their setters must run before their getters.
	 */
	private String enableLogin;
	private String webLoginHeader;
	private String enableLoginPage;
	private String askUserAuthentication;
	

	/**
	 * -1 is the default when no shortcut slot is assigned. The field is public, so it is read and
	 * written directly, and MenuSerializerAdapter reads it without a getter.
	 */
	public int shortcutMenu_no = -1;

	private String android_app_url;
	private String ios_url;
	private String android_url;
	private String ios_app_url;
	private String menu_item_app_url;
	private String show_list_category;
	/**
	 * This is the one String field given a starting value, so getEnable_all_issues returns "" even
	 * if its setter is never called, while the other fields return null.
	 */
	private String enable_all_issues = "";
	private String menu_item_bgcolor;
	private String show_post_comments;
	private String show_view_comments;
	private String menu_cat_display_type;
	private String enable_custom_bg;
	private String default_city;
	private String default_state;
	private String business_category_bg;

	public String getBusiness_category_bg() {
		return business_category_bg;
	}

	public void setBusiness_category_bg(String business_category_bg) {
		// This setter stores null as given, unlike setShow_list_category below, so a caller must
		// allow for null here.
		this.business_category_bg = business_category_bg;
	}

	public String getShow_list_category() {
		return show_list_category;
	}

	public void setShow_list_category(String show_list_category) {
		// A null input becomes "" and any other value is kept unchanged. Most setters in this
		// class follow the same rule.
		this.show_list_category = (show_list_category == null ? "" : show_list_category);
	}

	/**
	 * This is a flag kept only on the object. MenuSerializerAdapter does not write it, so it is
	 * lost when a menu goes through that adapter.
	 */
	private boolean isFromDrawable = false;

	public boolean isFromDrawable() {
		return isFromDrawable;
	}

	public void setFromDrawable(boolean isFromDrawable) {
		this.isFromDrawable = isFromDrawable;
	}

	public String getShow_post_comments() {

		return show_post_comments;
	}

	public void setShow_post_comments(String show_post_comments) {

		this.show_post_comments = (show_post_comments == null ? "" : show_post_comments);
	}

	public String getShow_view_comments() {

		return show_view_comments;
	}

	public void setShow_view_comments(String show_view_comments) {

		this.show_view_comments = (show_view_comments == null ? "" : show_view_comments);
	}

	public String getMenu_item_app_url() {
		return menu_item_app_url;
	}

	public void setMenu_item_app_url(String menu_item_app_url) {
		this.menu_item_app_url = (menu_item_app_url == null ? "" : menu_item_app_url);
	}

	/**
	 * @return the server_id
	 */
	public String getServer_id() {
		return server_id;
	}

	/**
	 * @param server_id
	 *            the server_id to set
	 */
	public void setServer_id(String server_id) {
		// Null is stored here without replacement, which differs from setId and the menu_item
		// setters.
		this.server_id = server_id;
	}

	/**
	 * @return the menu_item_id
	 */
	public String getmenu_item_id() {
		return menu_item_id;
	}

	/**
	 * @param menu_item_id
	 *            the menu_item_id to set
	 */
	public void setmenu_item_id(String menu_item_id) {
		// This getter/setter pair and the ones that follow use lowercase names such as
		// getmenu_item_id, and MenuSerializerAdapter calls them by exactly these names.
		this.menu_item_id = (menu_item_id == null ? "" : menu_item_id);
	}

	/**
	 * @return the menu_item_url
	 */
	public String getMenu_item_url() {
		return menu_item_url;
	}

	/**
	 * @param menu_item_url
	 *            the menu_item_url to set
	 */
	public void setMenu_item_url(String menu_item_url) {
		this.menu_item_url = (menu_item_url == null ? "" : menu_item_url);
	}

	/**
	 * @return the menu_item_data
	 */
	public String getMenu_item_data() {
		return menu_item_data;
	}

	/**
	 * @param menu_item_data
	 *            the menu_item_data to set
	 */
	public void setMenu_item_data(String menu_item_data) {
		this.menu_item_data = (menu_item_data == null ? "" : menu_item_data);
	}

	/**
	 * @return the menu_item_type
	 */
	public String getmenu_item_type() {
		return menu_item_type;
	}

	/**
	 * @param menu_item_type
	 *            the menu_item_type to set
	 */
	public void setmenu_item_type(String menu_item_type) {
		this.menu_item_type = (menu_item_type == null ? "" : menu_item_type);
	}

	/**
	 * @return the menu_item_name
	 */
	public String getmenu_item_name() {
		return menu_item_name;
	}

	/**
	 * @param menu_item_name
	 *            the menu_item_name to set
	 */
	public void setmenu_item_name(String menu_item_name) {
		this.menu_item_name = (menu_item_name == null ? "" : menu_item_name);
	}

	/**
	 * @return the menu_item_icon
	 */
	public String getmenu_item_icon() {
		return menu_item_icon;
	}

	/**
	 * @param menu_item_icon
	 *            the menu_item_icon to set
	 */
	public void setmenu_item_icon(String menu_item_icon) {
		this.menu_item_icon = (menu_item_icon == null ? "" : menu_item_icon);
	}

	/**
	 * @return the menu_item_subtype
	 */
	public String getmenu_item_subtype() {
		return menu_item_subtype;
	}

	/**
	 * @param menu_item_subtype
	 *            the menu_item_subtype to set
	 */
	public void setmenu_item_subtype(String menu_item_subtype) {
		this.menu_item_subtype = (menu_item_subtype == null ? "" : menu_item_subtype);
	}

	/**
	 * @return the menu_item_detail_id
	 */
	public String getmenu_item_detail_id() {
		return menu_item_detail_id;
	}

	/**
	 * @param menu_item_detail_id
	 *            the menu_item_detail_id to set
	 */
	public void setmenu_item_detail_id(String menu_item_detail_id) {
		this.menu_item_detail_id = (menu_item_detail_id == null ? "" : menu_item_detail_id);
	}

	/**
	 * @return the menu_item_parent_id
	 */
	public String getmenu_item_parent_id() {
		return menu_item_parent_id;
	}

	/**
	 * @param menu_item_parent_id
	 *            the menu_item_parent_id to set
	 */
	public void setmenu_item_parent_id(String menu_item_parent_id) {
		this.menu_item_parent_id = (menu_item_parent_id == null ? "" : menu_item_parent_id);
	}

	/**
	 * @return the menu_item_sort_order
	 */
	public String getmenu_item_sort_order() {
		return menu_item_sort_order;
	}

	/**
	 * @param menu_item_sort_order
	 *            the menu_item_sort_order to set
	 */
	public void setmenu_item_sort_order(String menu_item_sort_order) {
		this.menu_item_sort_order = (menu_item_sort_order == null ? "" : menu_item_sort_order);
	}

	/**
	 * @return the menu_item_details
	 */
	public String getmenu_item_details() {
		return menu_item_details;
	}

	/**
	 * @param menu_item_details
	 *            the menu_item_details to set
	 */
	public void setmenu_item_details(String menu_item_details) {
		this.menu_item_details = (menu_item_details == null ? "" : menu_item_details);
	}

	/**
	 * @return the menu_item_category_id
	 */
	public String getMenu_item_category_id() {
		return menu_item_category_id;
	}

	/**
	 * @param menu_item_category_id
	 *            the menu_item_category_id to set
	 */
	public void setMenu_item_category_id(String menu_item_category_id) {
		this.menu_item_category_id = (menu_item_category_id == null ? "" : menu_item_category_id);
	}

	/**
	 * @return the menu_item_displayOnMenu
	 */
	public String getMenu_item_displayOnMenu() {

		return menu_item_displayOnMenu;

	}

	/**
	 * @param menu_item_displayOnMenu
	 *            the menu_item_displayOnMenu to set
	 */
	public void setMenu_item_displayOnMenu(String menu_item_displayOnMenu) {
		this.menu_item_displayOnMenu = (menu_item_displayOnMenu == null ? "" : menu_item_displayOnMenu);
	}

	/**
	 * @return the menu_item_displayOnDashboard
	 */
	public String getMenu_item_displayOnDashboard() {

		return menu_item_displayOnDashboard;
	}

	/**
	 * @param menu_item_displayOnDashboard
	 *            the menu_item_displayOnDashboard to set
	 */
	public void setMenu_item_displayOnDashboard(String menu_item_displayOnDashboard) {
		this.menu_item_displayOnDashboard = (menu_item_displayOnDashboard == null ? "" : menu_item_displayOnDashboard);
	}

	/**
	 * @return the menu_HeaderName
	 */
	public String getMenu_HeaderName() {

		return menu_HeaderName;

	}

	/**
	 * @param menu_HeaderName
	 *            the menu_HeaderName to set
	 */
	public void setMenu_HeaderName(String menu_HeaderName) {
		this.menu_HeaderName = (menu_HeaderName == null ? "" : menu_HeaderName);
	}

	/**
	 * @return the show_alert
	 */
	public String getShow_alert() {
		return show_alert;
	}

	/**
	 * @param show_alert
	 *            the show_alert to set
	 */
	public void setShow_alert(String show_alert) {
		this.show_alert = (show_alert == null ? "" : show_alert);
	}

	/**
	 * @return the menu_webCatch
	 */
	public String getMenu_webCatch() {
		return menu_webCatch;
	}

	/**
	 * @param menu_webCatch
	 *            the menu_webCatch to set
	 */
	public void setMenu_webCatch(String menu_webCatch) {
		this.menu_webCatch = (menu_webCatch == null ? "" : menu_webCatch);
	}

	/**
	 * @return the menu_web_navigationType
	 */
	public String getMenu_web_navigationType() {
		return menu_web_navigationType;
	}

	/**
	 * @param menu_web_navigationType
	 *            the menu_web_navigationType to set
	 */
	public void setMenu_web_navigationType(String menu_web_navigationType) {
		this.menu_web_navigationType = (menu_web_navigationType == null ? "" : menu_web_navigationType);
	}

	/**
	 * @return the menu_web_openExternalBrowser
	 */
	public String getMenu_web_openExternalBrowser() {
		return menu_web_openExternalBrowser;
	}

	/**
	 * @param menu_web_openExternalBrowser
	 *            the menu_web_openExternalBrowser to set
	 */
	public void setMenu_web_openExternalBrowser(String menu_web_openExternalBrowser) {
		this.menu_web_openExternalBrowser = (menu_web_openExternalBrowser == null ? "" : menu_web_openExternalBrowser);
	}

	/**
	 * @return the sidemenu_icon
	 */
	public String getSidemenu_icon() {
		return sidemenu_icon;
	}

	/**
	 * @param sidemenu_icon
	 *            the sidemenu_icon to set
	 */
	public void setSidemenu_icon(String sidemenu_icon) {
		this.sidemenu_icon = (sidemenu_icon == null ? "" : sidemenu_icon);
	}

	/**
	 * @return the dashboard_type
	 */
	public String getDashboard_type() {
		return dashboard_type;
	}

	/**
	 * @param dashboard_type
	 *            the dashboard_type to set
	 */
	public void setDashboard_type(String dashboard_type) {
		this.dashboard_type = (dashboard_type == null ? "" : dashboard_type);
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = (id == null ? "" : id);
	}

	/**
	 * This field and its accessors are declared further down than the main field block, but they
	 * are ordinary instance state, copied by clone like the rest.
	 */
	private String device_id_needed;

	/**
	 * @return the device_id_needed
	 */
	public String getDevice_id_needed() {
		return device_id_needed;
	}

	/**
	 * @param device_id_needed
	 *            the device_id_needed to set
	 */
	public void setDevice_id_needed(String device_id_needed) {
		this.device_id_needed = (device_id_needed == null ? "" : device_id_needed);
	}

	private String rai_kml_url;

	/**
	 * @return the rai_kml_url
	 */
	public String getRai_kml_url() {
		return rai_kml_url;
	}

	/**
	 * @param rai_kml_url
	 *            the rai_kml_url to set
	 */
	public void setRai_kml_url(String rai_kml_url) {
		this.rai_kml_url = (rai_kml_url == null ? "" : rai_kml_url);
	}

	/**
	 * The setter below stores null as given, so this field may be null even after it is assigned.
	 */
	private String restrict_user_location_by_kml;

	/**
	 * @return the restrict_user_location_by_kml
	 */
	public String getRestrict_user_location_by_kml() {
		return restrict_user_location_by_kml;
	}

	/**
	 * @param restrict_user_location_by_kml
	 *            the restrict_user_location_by_kml to set
	 */
	public void setRestrict_user_location_by_kml(String restrict_user_location_by_kml) {
		// No null replacement here, so setRestrict_user_location_by_kml(null) leaves the field
		// null.
		this.restrict_user_location_by_kml = restrict_user_location_by_kml;
	}

	private String location_in_city_mandatory;

	/**
	 * @return the location_in_city_mandatory
	 */
	public String getLocation_in_city_mandatory() {
		return location_in_city_mandatory;
	}

	/**
	 * @param location_in_city_mandatory
	 *            the location_in_city_mandatory to set
	 */
	public void setLocation_in_city_mandatory(String location_in_city_mandatory) {
		// Stored as given, null included, like the previous setter.
		this.location_in_city_mandatory = location_in_city_mandatory;
	}

	/**
	 * @return the enable_all_issues
	 */
	public String getEnable_all_issues() {
		return enable_all_issues;
	}

	/**
	 * @param enable_all_issues
	 *            the enable_all_issues to set
	 */
	public void setEnable_all_issues(String enable_all_issues) {
		this.enable_all_issues = (enable_all_issues == null ? "" : enable_all_issues);
	}

	public String getMenu_cat_display_type() {
		return menu_cat_display_type;
	}

	public void setMenu_cat_display_type(String menu_cat_display_type) {
		// The value is kept as passed, null included, unlike most setters in this class.
		this.menu_cat_display_type = menu_cat_display_type;
	}

	private String rai_default_screen;

	public String getRai_default_screen() {
		return rai_default_screen;
	}

	public void setRai_default_screen(String rai_default_screen) {
		// Null stays null here, and the getter returns whatever was stored.
		this.rai_default_screen = rai_default_screen;
	}

	public String getDefault_city() {
		return default_city;
	}

	public void setDefault_city(String default_city) {
		// The city and state defaults, and enable_custom_bg below, are stored without null
		// replacement.
		this.default_city = default_city;
	}

	public String getDefault_state() {
		return default_state;
	}

	public void setDefault_state(String default_state) {
		this.default_state = default_state;
	}

	public String getEnable_custom_bg() {
		return enable_custom_bg;
	}

	public void setEnable_custom_bg(String enable_custom_bg) {
		this.enable_custom_bg = enable_custom_bg;
	}

	public String getIos_url() {
		return ios_url;
	}

	public void setIos_url(String ios_url) {
		// Null becomes "", so the four store-link getters return either "" or the value that was
		// set.
		this.ios_url = ios_url == null ? "" : ios_url;
	}

	public String getIos_app_url() {
		return ios_app_url;
	}

	public void setIos_app_url(String ios_app_url) {
		this.ios_app_url = ios_app_url == null ? "" : ios_app_url;
	}

	public String getAndroid_url() {
		return android_url;
	}

	public void setAndroid_url(String android_url) {
		this.android_url = android_url == null ? "" : android_url;
	}

	public String getAndroid_app_url() {
		return android_app_url;
	}

	public void setAndroid_app_url(String android_app_url) {
		this.android_app_url = android_app_url == null ? "" : android_app_url;
	}

	public String getMenu_item_bgcolor() {
		return menu_item_bgcolor;
	}

	public void setMenu_item_bgcolor(String menu_item_bgcolor) {
		// Null becomes "", so the getter returns "" rather than null after an explicit null.
		this.menu_item_bgcolor = menu_item_bgcolor == null ? "" : menu_item_bgcolor;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies each field's value. Strings cannot be changed in place, so the copy
		// and the original can then be edited independently.
		return super.clone();
	}

	/**
	 * Only "yes" in any letter case returns true. For example, "YES" and "Yes" give true, and "1"
	 * or "" give false. setEnableWebLogin must be called first, because the stored value is used
	 * directly.
	 */
	public boolean getEnableWebLogin() {
		return enableLogin.equalsIgnoreCase("yes");
	}

	/**
	 * This method stores into the field enableLogin, despite the WebLogin in its name.
	 */
	public void setEnableWebLogin(String enableLogin) {
		this.enableLogin = enableLogin;
	}
	
	/**
	 * This follows the same rule as getEnableWebLogin: only "yes" in any case is true, and the
	 * setter must run before this getter.
	 */
	public boolean getWebLoginHeader() {
		return webLoginHeader.equalsIgnoreCase("yes");
	}

	public void setWebLoginHeader(String webLoginHeader) {
		this.webLoginHeader = webLoginHeader;
	}
	
	/**
	 * There is no plain getter for this value; it is read only through isMenuItemLoginRequired.
	 */
	public void setEnableLoginPage(String enableLoginPage) {
		this.enableLoginPage = enableLoginPage;
	}
	
	public boolean isMenuItemLoginRequired() {		
		// The null check comes first, so an unset field returns false instead of failing. "yes" in
		// any case returns true.
		return (enableLoginPage != null && enableLoginPage.equalsIgnoreCase("yes"));
	}
	
	public boolean getAskUserAuthentication() {		
		// Like isMenuItemLoginRequired, null or any text other than "yes" gives false.
		return (askUserAuthentication != null && askUserAuthentication.equalsIgnoreCase("yes"));
	}

	public void setAskUserAuthentication(String askUserAuthentication) {
		this.askUserAuthentication = askUserAuthentication;
	}

}
