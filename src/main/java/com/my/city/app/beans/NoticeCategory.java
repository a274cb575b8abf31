/*
 * Describes one notice category as string fields with plain accessors. Fields start null. The
 * setters for city, menu, name, sort order, category id and the segment flag map null to an empty
 * string, while setId and setServer_id keep null as given.
 */
package com.my.city.app.beans;

public class NoticeCategory {

    private String server_id;
    private String city_id;
    private String menu_id;
    private String name;
    /**
     * Text, not a number; compare only after parsing.
     */
    private String sort_order;
    private String notice_cat_id;
    /**
     * Flag stored as raw text; this class does not interpret it, so the meaning of each value is
     * decided by callers.
     */
    private String show_categories_in_segment;
    private String id;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getServer_id() {
        return server_id;
    }
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getCity_id() {
        return city_id;
    }
    public void setCity_id(String value) {
        city_id = null==value ? "" : value;
    }

    public String getMenu_id() {
        return menu_id;
    }
    public void setMenu_id(String value) {
        menu_id = null==value ? "" : value;
    }

    public String getName() {
        return name;
    }
    public void setName(String value) {
        name = null==value ? "" : value;
    }

    public String getSort_order() {
        return sort_order;
    }
    public void setSort_order(String value) {
        sort_order = null==value ? "" : value;
    }

    public String getNotice_cat_id() {
        return notice_cat_id;
    }
    public void setNotice_cat_id(String value) {
        notice_cat_id = null==value ? "" : value;
    }

    public String getShow_categories_in_segment() {
        return show_categories_in_segment;
    }
    public void setShow_categories_in_segment(String value) {
        show_categories_in_segment = null==value ? "" : value;
    }
}
