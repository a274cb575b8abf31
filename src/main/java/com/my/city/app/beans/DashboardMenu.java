/*
 * Holds the settings of one menu or dashboard entry as plain strings, filled through its setters
 * and read back through its getters, and implements Serializable so a whole entry can be passed or
 * stored as one object. Most setters turn a null argument into an empty string, while a smaller
 * group stores the argument unchanged and can hand back null. Four web-login values are stored as
 * text and exposed only as booleans, true when the stored text equals "yes" in any letter case.
 * Those four boolean getters need their setter to have been called with non-null text first.
 */
package com.my.city.app.beans;

import java.io.Serializable;

public class DashboardMenu implements Serializable {
    /**
     * Set through setId without any null check, unlike most fields below, so getId can return
     * null.
     */
    private String id;
    /**
     * Every field starts as null, and the null-to-empty rule in the setters only applies once a
     * setter runs, so an entry whose setter was never called still returns null from its getter.
     */
    private String menu_item_id;
    private String menu_item_type;
    private String menu_item_name;
    private String menu_item_icon;
    private String menu_item_subtype;
    private String menu_item_detail_id;
    private String menu_item_url;
    private String menu_item_data;
    /**
     * Kept as text like every other field here; no numeric parsing happens in this class, so "10"
     * and "9" are compared, if at all, only as strings by whoever reads them.
     */
    private String menu_item_sort_order;
    private String menu_item_parent_id;
    private String menu_item_details;
    private String menu_item_bgcolor;
    private String server_id;
    private String menu_item_category_id;
    private String menu_item_displayOnMenu;
    private String menu_item_displayOnDashboard;
    private String show_alert;
    private String sidemenu_icon;
    private String device_id_needed;

    private String rai_kml_url;
    /**
     * From this field down to iconBackgroundImage the setters store the argument as given, so a
     * null passed in comes back out of the getter as null rather than "".
     */
    private String restrict_user_location_by_kml;
    private String location_in_city_mandatory;
    private String enable_all_issues;
    private String rai_default_screen;
    private String menu_cat_display_type;
    private String default_city;
    private String default_state;
    private String enable_custom_bg;
    private String iconBackgroundImage;

    private String menu_item_app_url;
    private String dashboard_type;
    private String menu_webCatch;
    private String menu_web_navigationType;
    private String menu_web_openExternalBrowser;

    private String android_app_url;
    private String ios_app_url;
    private String ios_url;
    private String android_url;
    private String business_category_bg;

    private String show_list_category;
    private String show_post_comments;
    private String show_view_comments;

    //WebLogin
    private String enableLogin;
    /**
     * These login fields, with enableLogin just above, have no default value and no String getter;
     * they are read only through the boolean methods at the end of the class, which call
     * equalsIgnoreCase on them directly.
     */
    private String webLoginHeader;
    private String enableLoginPage;
    private String askUserAuthentication;



    /**
     * Stores and returns the value as given, with no null-to-empty conversion.
     */
    public String getBusiness_category_bg() {return business_category_bg;}

    public void setBusiness_category_bg(String business_category_bg){this.business_category_bg=business_category_bg;}

    public String getShow_list_category() {
        return show_list_category;
    }

    public void setShow_list_category(String show_list_category) {
        // A null argument becomes an empty string, so readers can compare or measure the value
        // without a null check; for example setShow_list_category(null) makes the getter return
        // "".
        if(show_list_category==null)
            this.show_list_category = "";
        else
            this.show_list_category = show_list_category;
    }

    public String getShow_post_comments() {
        return show_post_comments;
    }

    public void setShow_post_comments(String show_post_comments) {
        if(show_post_comments==null)
            this.show_post_comments = "";
        else
            this.show_post_comments = show_post_comments;
    }

    public String getShow_view_comments() {
        return show_view_comments;
    }

    public void setShow_view_comments(String show_view_comments) {
        if(show_view_comments==null)
            this.show_view_comments = "";
        else
            this.show_view_comments = show_view_comments;
    }


    public String getMenu_item_app_url() {
        return menu_item_app_url;
    }

    public void setMenu_item_app_url(String menu_item_app_url) {
        if(menu_item_app_url==null)
            this.menu_item_app_url = "";
        else
            this.menu_item_app_url = menu_item_app_url;
    }
    public String getIos_url() {
        return ios_url;
    }

    public void setIos_url(String ios_url) {
        if(ios_url==null)
            this.ios_url = "";
        else
            this.ios_url = ios_url;
    }
    public String getIos_app_url() {
        return ios_app_url;
    }

    public void setIos_app_url(String ios_app_url) {
        if(ios_app_url==null)
            this.ios_app_url = "";
        else
            this.ios_app_url = ios_app_url;
    }
    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        if(android_url==null)
            this.android_url = "";
        else
            this.android_url = android_url;
    }
    public String getAndroid_app_url() {
        return android_app_url;
    }

    public void setAndroid_app_url(String android_app_url) {
        // Same null rule as the other URL setters: setAndroid_app_url(null) leaves the field as
        // "".
        if(android_app_url==null)
            this.android_app_url = "";
        else
            this.android_app_url = android_app_url;
    }





    public String getMenu_item_bgcolor() {
        return menu_item_bgcolor;
    }

    public void setMenu_item_bgcolor(String menu_item_bgcolor) {
        if(menu_item_bgcolor==null)
            this.menu_item_bgcolor = "";
        else
            this.menu_item_bgcolor = menu_item_bgcolor;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        // Null becomes "", so getServer_id returns "" rather than null once this setter has run.
        if(server_id==null)
            this.server_id = "";
        else
            this.server_id = server_id;
    }

    /**
     * This accessor and the other menu_item accessors below use a lowercase letter after get or
     * set, so callers must spell them exactly as written here.
     */
    public String getmenu_item_id() {
        return menu_item_id;
    }

    public void setmenu_item_id(String menu_item_id) {
        if(menu_item_id==null)
            this.menu_item_id = "";
        else
            this.menu_item_id = menu_item_id;
    }

    public String getMenu_item_url() {
        return menu_item_url;
    }

    public void setMenu_item_url(String menu_item_url) {
        if(menu_item_url==null)
            this.menu_item_url = "";
        else
            this.menu_item_url = menu_item_url;
    }

    public String getMenu_item_data() {
        return menu_item_data;
    }

    public void setMenu_item_data(String menu_item_data) {
        if(menu_item_data==null)
            this.menu_item_data = "";
        else
            this.menu_item_data = menu_item_data;
    }

    public String getmenu_item_type() {
        return menu_item_type;
    }

    public void setmenu_item_type(String menu_item_type) {
        if(menu_item_type==null)
            this.menu_item_type = "";
        else
            this.menu_item_type = menu_item_type;
    }

    public String getmenu_item_name() {
        return menu_item_name;
    }

    public void setmenu_item_name(String menu_item_name) {
        if(menu_item_name==null)
            this.menu_item_name = "";
        else
            this.menu_item_name = menu_item_name;
    }

    public String getmenu_item_icon() {
        return menu_item_icon;
    }

    public void setmenu_item_icon(String menu_item_icon) {
        if(menu_item_icon==null)
            this.menu_item_icon = "";
        else
            this.menu_item_icon = menu_item_icon;
    }

    public String getmenu_item_subtype() {
        return menu_item_subtype;
    }

    public void setmenu_item_subtype(String menu_item_subtype) {
        if(menu_item_subtype==null)
            this.menu_item_subtype = "";
        else
            this.menu_item_subtype = menu_item_subtype;
    }

    public String getmenu_item_detail_id() {
        return menu_item_detail_id;
    }

    public void setmenu_item_detail_id(String menu_item_detail_id) {
        if(menu_item_detail_id==null)
            this.menu_item_detail_id = "";
        else
            this.menu_item_detail_id = menu_item_detail_id;
    }

    public String getmenu_item_parent_id() {
        return menu_item_parent_id;
    }

    public void setmenu_item_parent_id(String menu_item_parent_id) {
        if(menu_item_parent_id==null)
            this.menu_item_parent_id = "";
        else
            this.menu_item_parent_id = menu_item_parent_id;
    }

    public String getmenu_item_sort_order() {
        return menu_item_sort_order;
    }

    public void setmenu_item_sort_order(String menu_item_sort_order) {
        // An empty string stands in for a missing sort order; the value is never converted to a
        // number here.
        if(menu_item_sort_order==null)
            this.menu_item_sort_order = "";
        else
            this.menu_item_sort_order = menu_item_sort_order;
    }

    public String getmenu_item_details() {
        return menu_item_details;
    }

    public void setmenu_item_details(String menu_item_details) {
        if(menu_item_details==null)
            this.menu_item_details = "";
        else
            this.menu_item_details = menu_item_details;
    }

    public String getMenu_item_category_id() {
        return menu_item_category_id;
    }

    public void setMenu_item_category_id(String menu_item_category_id) {
        if(menu_item_category_id==null)
            this.menu_item_category_id = "";
        else
            this.menu_item_category_id = menu_item_category_id;
    }

    public String getMenu_item_displayOnMenu() {
        return menu_item_displayOnMenu;
    }

    public void setMenu_item_displayOnMenu(String menu_item_displayOnMenu) {
        if(menu_item_displayOnMenu==null)
            this.menu_item_displayOnMenu = "";
        else
            this.menu_item_displayOnMenu = menu_item_displayOnMenu;
    }

    public String getMenu_item_displayOnDashboard() {
        return menu_item_displayOnDashboard;
    }

    public void setMenu_item_displayOnDashboard(String menu_item_displayOnDashboard) {
        if(menu_item_displayOnDashboard==null)
            this.menu_item_displayOnDashboard = "";
        else
            this.menu_item_displayOnDashboard = menu_item_displayOnDashboard;
    }
    public String getShow_alert() {
        return show_alert;
    }

    public void setShow_alert(String show_alert) {
        if(show_alert==null)
            this.show_alert = "";
        else
            this.show_alert = show_alert;
    }

    public String getMenu_webCatch() {
        return menu_webCatch;
    }

    public void setMenu_webCatch(String menu_webCatch) {
        if(menu_webCatch==null)
            this.menu_webCatch = "";
        else
            this.menu_webCatch = menu_webCatch;
    }

    public String getMenu_web_navigationType() {
        return menu_web_navigationType;
    }

    public void setMenu_web_navigationType(String menu_web_navigationType) {
        if(menu_web_navigationType==null)
            this.menu_web_navigationType = "";
        else
            this.menu_web_navigationType = menu_web_navigationType;
    }

    public String getMenu_web_openExternalBrowser() {
        return menu_web_openExternalBrowser;
    }

    public void setMenu_web_openExternalBrowser(String menu_web_openExternalBrowser) {
        if(menu_web_openExternalBrowser==null)
            this.menu_web_openExternalBrowser = "";
        else
            this.menu_web_openExternalBrowser = menu_web_openExternalBrowser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Stored unchanged, so a null id stays null, unlike server_id and menu_item_id whose
        // setters replace null with "".
        this.id = id;
    }

    public String getDashboard_type() {
        return dashboard_type;
    }

    public void setDashboard_type(String dashboard_type) {
        if(dashboard_type==null)
            this.dashboard_type = "";
        else
            this.dashboard_type = dashboard_type;
    }

    public String getSidemenu_icon() {
        return sidemenu_icon;
    }

    public void setSidemenu_icon(String sidemenu_icon) {
        if(sidemenu_icon==null)
            this.sidemenu_icon = "";
        else
            this.sidemenu_icon = sidemenu_icon;
    }

    public String getDevice_id_needed() {
        return device_id_needed;
    }

    public void setDevice_id_needed(String device_id_needed) {
        if(device_id_needed==null)
            this.device_id_needed = "";
        else
            this.device_id_needed = device_id_needed;
    }

    public String getRai_kml_url() {
        return rai_kml_url;
    }

    public void setRai_kml_url(String rai_kml_url) {
        // Unlike the settings that follow it, a null KML URL is replaced with "".
        if(rai_kml_url==null)
            this.rai_kml_url = "";
        else
            this.rai_kml_url = rai_kml_url;
    }

    public String getRestrict_user_location_by_kml() {
        return restrict_user_location_by_kml;
    }

    public void setRestrict_user_location_by_kml(String restrict_user_location_by_kml) {
        // Stored unchanged; passing null here makes getRestrict_user_location_by_kml return null
        // rather than an empty string.
        this.restrict_user_location_by_kml = restrict_user_location_by_kml;
    }

    public String getLocation_in_city_mandatory() {
        return location_in_city_mandatory;
    }

    public void setLocation_in_city_mandatory(String location_in_city_mandatory) {
        this.location_in_city_mandatory = location_in_city_mandatory;
    }

    public String getEnable_all_issues() {
        return enable_all_issues;
    }

    public void setEnable_all_issues(String enable_all_issues) {
        this.enable_all_issues = enable_all_issues;
    }


    public String getRai_default_screen() {
        return rai_default_screen;
    }

    public void setRai_default_screen(String rai_default_screen) {
        this.rai_default_screen = rai_default_screen;
    }

    public String getMenu_cat_display_type() {
        return menu_cat_display_type;
    }

    public void setMenu_cat_display_type(String menu_cat_display_type) {
        this.menu_cat_display_type = menu_cat_display_type;
    }

    public String getDefault_city() {
        return default_city;
    }

    public void setDefault_city(String default_city) {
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

    /**
     * No null conversion, so getIconBackgroundImage can return null.
     */
    public void setIconBackgroundImage(String iconBackgroundImage) {
        this.iconBackgroundImage = iconBackgroundImage;
    }

    public String getIconBackgroundImage() {
        return iconBackgroundImage;
    }

    /**
     * Fills the enableLogin field even though the method name differs from it; getEnableWebLogin
     * is that field's only reader.
     */
    public void setEnableWebLogin(String enableLogin) {
        this.enableLogin = enableLogin;
    }

    public boolean getEnableWebLogin() {
        // True only when the stored text equals "yes" ignoring case: "YES" or "Yes" give true,
        // while "1", "true" or "" give false. The field is dereferenced directly, so
        // setEnableWebLogin must have stored non-null text before this is called.
        return enableLogin.equalsIgnoreCase("yes");
    }

    public void setWebLoginHeader(String webLoginHeader) {
        this.webLoginHeader = webLoginHeader;
    }

    public boolean getWebLoginHeader() {
        // Same rule as getEnableWebLogin: "yes" in any case gives true, and setWebLoginHeader must
        // have stored non-null text first.
        return webLoginHeader.equalsIgnoreCase("yes");
    }

    /**
     * Reads enableLoginPage, which is filled by setEnableLoginPage; "Yes" gives true, anything
     * else false, and the field must already be non-null.
     */
    public boolean isMenuItemLoginRequired() {
        return enableLoginPage.equalsIgnoreCase("yes");
    }

    public void setEnableLoginPage(String enableLoginPage) {
        this.enableLoginPage = enableLoginPage;
    }

    public boolean getAskUserAuthentication() {
        // "yes" in any case gives true; setAskUserAuthentication must have stored non-null text
        // before this is read.
        return askUserAuthentication.equalsIgnoreCase("yes");
    }

    public void setAskUserAuthentication(String askUserAuthentication) {
        this.askUserAuthentication = askUserAuthentication;
    }
}
