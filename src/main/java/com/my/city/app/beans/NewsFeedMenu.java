/*
 * Holds one menu entry as plain text fields, with a getter and setter for each field and no other
 * logic. Every field starts as null and stays null until its setter runs. Most setters replace a
 * null argument with an empty string, so once set those getters never return null. setServer_id
 * and setId store the argument as given and can hold null. No value is parsed or checked, so ids,
 * flags and the sort order are all kept as raw strings.
 */
package com.my.city.app.beans;

public class NewsFeedMenu {

    /**
     * Reached through getmenu_item_id and setmenu_item_id, whose lowercase prefix differs from
     * getMenu_item_url; callers must use each accessor name exactly as written.
     */
    private String menu_item_id;
    private String server_id;
    private String menu_item_url;
    private String menu_item_data;
    private String menu_item_type;
    private String menu_item_name;
    private String menu_item_icon;
    private String menu_item_subtype;
    private String menu_item_detail_id;
    private String menu_item_parent_id;
    /**
     * Kept as text, so ordering by it needs parsing first: compared as strings, "10" comes before
     * "9".
     */
    private String menu_item_sort_order;
    private String menu_item_details;
    private String menu_item_category_id;
    /**
     * Both display flags are stored exactly as received and are never turned into booleans here,
     * so callers decide which text counts as on.
     */
    private String menu_item_displayOnMenu;
    private String menu_item_displayOnDashboard;
    private String id;

    public String getServer_id() {
        return server_id;
    }

    /**
     * Unlike the menu_item setters, a null argument is stored as null here.
     */
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getmenu_item_id() {
        return menu_item_id;
    }
    public void setmenu_item_id(String value) {
        menu_item_id = null==value ? "" : value;
    }

    public String getMenu_item_url() {
        return menu_item_url;
    }
    public void setMenu_item_url(String value) {
        menu_item_url = null==value ? "" : value;
    }

    public String getMenu_item_data() {
        return menu_item_data;
    }
    public void setMenu_item_data(String value) {
        menu_item_data = null==value ? "" : value;
    }

    public String getmenu_item_type() {
        return menu_item_type;
    }
    public void setmenu_item_type(String value) {
        menu_item_type = null==value ? "" : value;
    }

    public String getmenu_item_name() {
        return menu_item_name;
    }
    public void setmenu_item_name(String value) {
        menu_item_name = null==value ? "" : value;
    }

    public String getmenu_item_icon() {
        return menu_item_icon;
    }
    public void setmenu_item_icon(String value) {
        menu_item_icon = null==value ? "" : value;
    }

    public String getmenu_item_subtype() {
        return menu_item_subtype;
    }
    public void setmenu_item_subtype(String value) {
        menu_item_subtype = null==value ? "" : value;
    }

    public String getmenu_item_detail_id() {
        return menu_item_detail_id;
    }
    public void setmenu_item_detail_id(String value) {
        menu_item_detail_id = null==value ? "" : value;
    }

    public String getmenu_item_parent_id() {
        return menu_item_parent_id;
    }
    public void setmenu_item_parent_id(String value) {
        menu_item_parent_id = null==value ? "" : value;
    }

    public String getmenu_item_sort_order() {
        return menu_item_sort_order;
    }
    public void setmenu_item_sort_order(String value) {
        menu_item_sort_order = null==value ? "" : value;
    }

    public String getmenu_item_details() {
        return menu_item_details;
    }
    public void setmenu_item_details(String value) {
        menu_item_details = null==value ? "" : value;
    }

    public String getMenu_item_category_id() {
        return menu_item_category_id;
    }

    public void setMenu_item_category_id(String menu_item_category_id) {
        this.menu_item_category_id = null==menu_item_category_id ? "" : menu_item_category_id;
    }

    public String getMenu_item_displayOnMenu() {
        return menu_item_displayOnMenu;
    }

    public void setMenu_item_displayOnMenu(String menu_item_displayOnMenu) {
        this.menu_item_displayOnMenu = null==menu_item_displayOnMenu ? "" : menu_item_displayOnMenu;
    }

    public String getMenu_item_displayOnDashboard() {
        return menu_item_displayOnDashboard;
    }

    public void setMenu_item_displayOnDashboard(String menu_item_displayOnDashboard) {
        this.menu_item_displayOnDashboard = null==menu_item_displayOnDashboard ? "" : menu_item_displayOnDashboard;
    }

    public String getId() {
        return id;
    }

    /**
     * Stores null as given, so getId can return null even after being set.
     */
    public void setId(String id) {
        this.id = id;
    }
}
