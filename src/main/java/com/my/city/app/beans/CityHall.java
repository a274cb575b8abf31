/*
 * Holds one city hall entry as plain strings: contact details, social links, an HTML body, a
 * thumbnail, sort and parent values, category display settings and a menu id. There is no logic
 * beyond getters and setters. Most setters replace null with an empty string, so the stored value
 * is not null after a set. setServer_id and setWeb_view_type store null as given. A getter whose
 * setter was never called returns null, so callers cannot count on non-null values until the
 * object has been filled.
 */
package com.my.city.app.beans;

public class CityHall {

    /**
     * cityhall_id and id are separate fields with separate setters, and nothing here keeps them in
     * step.
     */
    private String cityhall_id;
    private String id;
    private String server_id;
    private String cityhall_name;
    private String cityhall_title;
    private String cityhall_phone;
    private String cityhall_email;
    private String cityhall_website;
    private String cityhall_description;
    private String cityhall_thumb;
    private String cityhall_fb;
    private String cityhall_twitter;
    private String cityhall_linkedin;
    private String cityhall_insta;
    private String cityhall_html;
    private String cityhall_sort_order;
    private String cityhall_parent_id;
    private String cityhall_category_display_type;
    private String cityhall_category_order;
    private String cityhall_menu_id;
    /**
     * Separate from cityhall_sort_order; each has its own setter and nothing here copies one into
     * the other. Both are text, so ordering by them as numbers needs parsing, because compared as
     * strings "10" comes before "9".
     */
    private String sort_order;
    private String web_view_type;

    public String getServer_id() {
        return server_id;
    }

    /**
     * No null check here, unlike the neighbouring setters, so getServer_id may return null after a
     * call with null.
     */
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getCityhall_menu_id() {
        return cityhall_menu_id;
    }

    public void setCityhall_menu_id(String cityhall_menu_id) {
        // Null becomes "", so getCityhall_menu_id returns an empty string rather than null once
        // this has run. The same rule holds for every setter from here through setSort_order.
        this.cityhall_menu_id = cityhall_menu_id==null?"":cityhall_menu_id;
    }

    public String getCityhall_id() {
        return cityhall_id;
    }

    public void setCityhall_id(String cityhall_id) {
        this.cityhall_id = cityhall_id==null?"":cityhall_id;
    }

    public String getCityhall_name() {
        return cityhall_name;
    }

    public void setCityhall_name(String cityhall_name) {
        this.cityhall_name = cityhall_name==null?"":cityhall_name;
    }

    public String getCityhall_title() {
        return cityhall_title;
    }

    public void setCityhall_title(String cityhall_title) {
        this.cityhall_title = cityhall_title==null?"":cityhall_title;
    }

    public String getCityhall_phone() {
        return cityhall_phone;
    }

    public void setCityhall_phone(String cityhall_phone) {
        this.cityhall_phone = cityhall_phone==null?"":cityhall_phone;
    }

    public String getCityhall_email() {
        return cityhall_email;
    }

    public void setCityhall_email(String cityhall_email) {
        this.cityhall_email = cityhall_email==null?"":cityhall_email;
    }

    public String getCityhall_website() {
        return cityhall_website;
    }

    public void setCityhall_website(String cityhall_website) {
        this.cityhall_website = cityhall_website==null?"":cityhall_website;
    }

    public String getCityhall_description() {
        return cityhall_description;
    }

    public void setCityhall_description(String cityhall_description) {
        this.cityhall_description = cityhall_description==null?"":cityhall_description;
    }

    public String getCityhall_thumb() {
        return cityhall_thumb;
    }

    public void setCityhall_thumb(String cityhall_thumb) {
        this.cityhall_thumb = cityhall_thumb==null?"":cityhall_thumb;
    }

    public String getCityhall_fb() {
        return cityhall_fb;
    }

    public void setCityhall_fb(String cityhall_fb) {
        this.cityhall_fb = cityhall_fb==null?"":cityhall_fb;
    }

    public String getCityhall_twitter() {
        return cityhall_twitter;
    }

    public void setCityhall_twitter(String cityhall_twitter) {
        this.cityhall_twitter = cityhall_twitter==null?"":cityhall_twitter;
    }

    public String getCityhall_linkedin() {
        return cityhall_linkedin;
    }

    public void setCityhall_linkedin(String cityhall_linkedin) {
        this.cityhall_linkedin = cityhall_linkedin==null?"":cityhall_linkedin;
    }

    public String getCityhall_insta() {
        return cityhall_insta;
    }

    public void setCityhall_insta(String cityhall_insta) {
        this.cityhall_insta = cityhall_insta==null?"":cityhall_insta;
    }

    public String getCityhall_html() {
        return cityhall_html;
    }

    public void setCityhall_html(String cityhall_html) {
        // The HTML body is stored exactly as received. Because null also becomes "", a caller
        // reading it back cannot tell a null input from an explicitly empty one.
        this.cityhall_html = cityhall_html==null?"":cityhall_html;
    }

    public String getCityhall_sort_order() {
        return cityhall_sort_order;
    }

    public void setCityhall_sort_order(String cityhall_sort_order) {
        this.cityhall_sort_order = cityhall_sort_order==null?"":cityhall_sort_order;
    }
    public String getCityhall_parent_id() {
        return cityhall_parent_id;
    }

    public void setCityhall_parent_id(String cityhall_parent_id) {
        // The parent id is stored as text only; no lookup or check against other entries happens
        // here.
        this.cityhall_parent_id = cityhall_parent_id==null?"":cityhall_parent_id;
    }

    public String getCityhall_category_display_type() {
        return cityhall_category_display_type;
    }

    public void setCityhall_category_display_type(String cityhall_category_display_type) {
        this.cityhall_category_display_type = cityhall_category_display_type==null?"":cityhall_category_display_type;
    }

    public String getCityhall_category_order() {
        return cityhall_category_order;
    }

    public void setCityhall_category_order(String cityhall_category_order) {
        this.cityhall_category_order = cityhall_category_order==null?"":cityhall_category_order;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id==null?"":id;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order==null?"":sort_order;
    }

    /**
     * This method is to return web view type
     * @return
     */
    public String getWeb_view_type() {
        return web_view_type;
    }

    /**
     * This method is to set web view type
     * @param web_view_type
     */
    public void setWeb_view_type(String web_view_type) {
        // Stored as given with no null-to-empty conversion, so getWeb_view_type can return null
        // both before any set and after a set with null.
        this.web_view_type = web_view_type;
    }
}
