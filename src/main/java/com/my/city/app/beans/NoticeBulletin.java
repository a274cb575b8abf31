/*
 * Carries one notice record as string fields with plain accessors. Fields start null. Every setter
 * except setId and setServre_id turns a null argument into an empty string, so those two getters
 * can still yield null after a set. Nothing is validated or converted: the HTML descriptions, the
 * sort order and the timestamp are stored as the text handed in.
 */
package com.my.city.app.beans;

public class NoticeBulletin {

    private String category_id;
    private String city_id;
    private String menu_id;
    private String title;
    private String title_placeholder;
    private String subtitle;
    private String subtitle_placeholder;
    /**
     * Both description fields hold HTML markup as a string; this class neither parses nor escapes
     * it, so rendering is left to the caller.
     */
    private String html_short_description;
    private String html_description;
    private String sort_order;
    /**
     * Stored as text with no date parsing; any comparison or formatting must convert it first.
     */
    private String date_timestamp;
    private String notice_id;
    private String id;
    /**
     * Spelled servre_id, and reached only through getServre_id and setServre_id under that same
     * spelling.
     */
    private String servre_id;

    public String getId() {
        return id;
    }
    /**
     * Stores the argument unchanged, including null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getServre_id() {
        return servre_id;
    }
    public void setServre_id(String servre_id) {
        this.servre_id = servre_id;
    }

    public String getCategory_id() {
        return category_id;
    }
    public void setCategory_id(String value) {
        category_id = null==value ? "" : value;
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

    public String getTitle() {
        return title;
    }
    public void setTitle(String value) {
        title = null==value ? "" : value;
    }

    public String getTitle_placeholder() {
        return title_placeholder;
    }
    public void setTitle_placeholder(String value) {
        title_placeholder = null==value ? "" : value;
    }

    public String getSubtitle() {
        return subtitle;
    }
    public void setSubtitle(String value) {
        subtitle = null==value ? "" : value;
    }

    public String getSubtitle_placeholder() {
        return subtitle_placeholder;
    }
    public void setSubtitle_placeholder(String value) {
        subtitle_placeholder = null==value ? "" : value;
    }

    public String getHtml_short_description() {
        return html_short_description;
    }
    public void setHtml_short_description(String value) {
        html_short_description = null==value ? "" : value;
    }

    public String getHtml_description() {
        return html_description;
    }
    public void setHtml_description(String value) {
        html_description = null==value ? "" : value;
    }

    public String getSort_order() {
        return sort_order;
    }
    /**
     * Sort order is text, so "10" sorts before "2" when compared as strings.
     */
    public void setSort_order(String value) {
        sort_order = null==value ? "" : value;
    }

    public String getDate_timestamp() {
        return date_timestamp;
    }
    public void setDate_timestamp(String value) {
        date_timestamp = null==value ? "" : value;
    }

    public String getNotice_id() {
        return notice_id;
    }
    public void setNotice_id(String value) {
        notice_id = null==value ? "" : value;
    }
}
