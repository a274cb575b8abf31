/*
 * Holds one business listing as plain strings, with opening hours per weekday, coordinates,
 * category and display data, flags and custom link settings. Nearly every setter turns null into
 * "", so a field that has been set reads back as non-null, while a field never set is still null.
 * A few setters also clean their input: the open hours and thumbnail text drop "null" substrings,
 * and a coordinate of exactly "0" is stored as empty. Flags such as featured or new are kept as
 * the text given and are not converted to booleans.
 */
package com.my.city.app.beans;

import java.io.Serializable;

/**
 * Implements Serializable, and every field is a String, so default serialization covers all of
 * them.
 */
public class Business implements Serializable {

    /**
     * All fields start null and no constructor fills them, so each getter returns null until its
     * setter runs.
     */
    private String server_id, business_parent_id, business_item_id, business_name, business_phone, business_address, business_email, business_website,
            business_shoppingCenter, business_description, business_open_hours, business_hours_sun, business_hours_mon, business_hours_tue,
            business_hours_wed, business_hours_thu, business_hours_fri, business_hours_sat, business_latitude, business_longitude, business_sub_category,
            business_isFeatured, business_isNew, business_local_deal, business_local_deal_description, business_thumb, business_category_name, business_separate_tab, business_category_icon,
            business_category_order, business_display_type, business_menu_id, checkIn, business_totlaPunches, id;

    /**
     * Custom link settings; the open-external and device-id flags are kept as text like the other
     * flags.
     */
    private String business_custom_url, business_custom_url_button_title, business_custom_url_navigation_type, business_custom_url_open_external, business_custom_url_device_id_needed;

    public String getServer_id() {
        return server_id;
    }

    /**
     * Unlike the other setters this stores null as given, so getServer_id can return null even
     * after it was set.
     */
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getBusiness_parent_id() {
        return business_parent_id;
    }

    public void setBusiness_parent_id(String business_parent_id) {
        // Null becomes "", so a set value can be compared or shown without a null check; most
        // setters below use the same mapping.
        this.business_parent_id = ((business_parent_id == null) ? "" : business_parent_id);
    }

    public String getBusiness_item_id() {
        return business_item_id;
    }

    public void setBusiness_item_id(String business_item_id) {
        // Null becomes ""; no check is made on the format of the id.
        this.business_item_id = ((business_item_id == null) ? "" : business_item_id);
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        // The name is stored as given apart from null; surrounding spaces are not trimmed.
        this.business_name = ((business_name == null) ? "" : business_name);
    }

    public String getBusiness_sub_category() {
        return business_sub_category;
    }

    public void setBusiness_sub_category(String business_sub_category) {
        this.business_sub_category = ((business_sub_category == null) ? "" : business_sub_category);
    }

    public String getBusiness_shoppingCenter() {
        return business_shoppingCenter;
    }

    public void setBusiness_shoppingCenter(String business_shoppingCenter) {
        this.business_shoppingCenter = ((business_shoppingCenter == null) ? "" : business_shoppingCenter);
    }

    public String getBusiness_phone() {
        return business_phone;
    }

    public void setBusiness_phone(String business_phone) {
        // The phone number is stored as given, with no formatting or digit check.
        this.business_phone = ((business_phone == null) ? "" : business_phone);
    }

    public String getBusiness_address() {
        return business_address;
    }

    public void setBusiness_address(String business_address) {
        this.business_address = ((business_address == null) ? "" : business_address);
    }

    public String getBusiness_email() {
        return business_email;
    }

    public void setBusiness_email(String business_email) {
        // The email is not validated; only null is replaced.
        this.business_email = ((business_email == null) ? "" : business_email);
    }

    public String getBusiness_website() {
        return business_website;
    }

    public void setBusiness_website(String business_website) {
        // The website is stored as text and not checked to be a valid URL.
        this.business_website = ((business_website == null) ? "" : business_website);
    }

    public String getBusiness_open_hours() {
        return business_open_hours;
    }

    /**
     * For example "(9am-5pm)" is stored as "9am-5pm" and the text "null" as ""; the per-day fields
     * below are stored unchanged apart from null.
     */
    public void setBusiness_open_hours(String business_open_hours) {
        // A null value becomes "". Otherwise every "null" substring and every parenthesis or brace
        // is removed from the text.
        this.business_open_hours = ((business_open_hours != null) ? business_open_hours.replaceAll("null|[(){}]", "") : "");
    }

    public String getBusiness_hours_sun() {
        return business_hours_sun;
    }

    public void setBusiness_hours_sun(String business_hours_sun) {
        // Per-day hours are kept verbatim; only null is mapped to "", with none of the bracket or
        // "null" removal done for the combined open hours.
        this.business_hours_sun = ((business_hours_sun == null) ? "" : business_hours_sun);
    }

    public String getBusiness_hours_mon() {
        return business_hours_mon;
    }

    public void setBusiness_hours_mon(String business_hours_mon) {
        this.business_hours_mon = ((business_hours_mon == null) ? "" : business_hours_mon);
    }

    public String getBusiness_hours_tue() {
        return business_hours_tue;
    }

    public void setBusiness_hours_tue(String business_hours_tue) {
        this.business_hours_tue = ((business_hours_tue == null) ? "" : business_hours_tue);
    }

    public String getBusiness_hours_wed() {
        return business_hours_wed;
    }

    public void setBusiness_hours_wed(String business_hours_wed) {
        this.business_hours_wed = ((business_hours_wed == null) ? "" : business_hours_wed);
    }

    public String getBusiness_hours_thu() {
        return business_hours_thu;
    }

    public void setBusiness_hours_thu(String business_hours_thu) {
        this.business_hours_thu = ((business_hours_thu == null) ? "" : business_hours_thu);
    }

    public String getBusiness_hours_fri() {
        return business_hours_fri;
    }

    public void setBusiness_hours_fri(String business_hours_fri) {
        this.business_hours_fri = ((business_hours_fri == null) ? "" : business_hours_fri);
    }

    public String getBusiness_hours_sat() {
        return business_hours_sat;
    }

    public void setBusiness_hours_sat(String business_hours_sat) {
        this.business_hours_sat = ((business_hours_sat == null) ? "" : business_hours_sat);
    }

    public String getBusiness_description() {
        return business_description;
    }

    public void setBusiness_description(String business_description) {
        // The description is stored verbatim, unlike the open hours, so any "null" text in it is
        // kept.
        this.business_description = ((business_description == null) ? "" : business_description);
    }

    public String getBusiness_latitude() {
        return business_latitude;
    }

    public void setBusiness_latitude(String business_latitude) {
        // Null and exactly "0" (compared ignoring case) both become "", so a zero latitude is
        // treated as absent; other zero forms such as "0.0" are kept.
        this.business_latitude = (business_latitude == null || business_latitude.equalsIgnoreCase("0") ? "" : business_latitude);
    }

    public String getBusiness_longitude() {
        return business_longitude;
    }

    public void setBusiness_longitude(String business_longitude) {
        // Same rule as the latitude: null or "0" gives "".
        this.business_longitude = ((business_longitude == null || business_longitude.equalsIgnoreCase("0")) ? "" : business_longitude);
    }

    public String getBusiness_isFeatured() {
        return business_isFeatured;
    }

    public void setBusiness_isFeatured(String business_isFeatured) {
        // Stored as the given text; no check is made that it holds a yes or no value.
        this.business_isFeatured = ((business_isFeatured == null) ? "" : business_isFeatured);
    }

    public String getBusiness_isNew() {
        return business_isNew;
    }

    public void setBusiness_isNew(String business_isNew) {
        this.business_isNew = ((business_isNew == null) ? "" : business_isNew);
    }

    public String getBusiness_local_deal() {
        return business_local_deal;
    }

    public void setBusiness_local_deal(String business_local_deal) {
        this.business_local_deal = ((business_local_deal == null) ? "" : business_local_deal);
    }

    public String getBusiness_local_deal_description() {
        return business_local_deal_description;
    }

    public void setBusiness_local_deal_description(String business_local_deal_description) {
        // The deal description is independent of the deal flag; setting one does not clear or
        // change the other.
        this.business_local_deal_description = ((business_local_deal_description == null) ? "" : business_local_deal_description);
    }

    public String getBusiness_thumb() {
        return business_thumb;
    }

    public void setBusiness_thumb(String business_thumb) {
        // Removes every "null" substring but, unlike the open hours, keeps brackets; null gives
        // "".
        this.business_thumb = ((business_thumb != null) ? business_thumb.replaceAll("null", "") : "");
    }

    public String getBusiness_category_name() {
        return business_category_name;
    }

    public void setBusiness_category_name(String business_category_name) {
        this.business_category_name = ((business_category_name == null) ? "" : business_category_name);
    }

    public String getBusiness_separate_tab() {
        return business_separate_tab;
    }

    public void setBusiness_separate_tab(String business_separate_tab) {
        this.business_separate_tab = ((business_separate_tab == null) ? "" : business_separate_tab);
    }

    public String getBusiness_category_icon() {
        return business_category_icon;
    }

    public void setBusiness_category_icon(String business_category_icon) {
        // The icon text is stored without the "null" removal applied to the thumbnail.
        this.business_category_icon = ((business_category_icon == null) ? "" : business_category_icon);
    }

    public String getBusiness_category_order() {
        return business_category_order;
    }

    public void setBusiness_category_order(String business_category_order) {
        // The order is kept as text, so it is not parsed or checked as a number here.
        this.business_category_order = ((business_category_order == null) ? "" : business_category_order);
    }

    public String getBusiness_display_type() {
        return business_display_type;
    }

    public void setBusiness_display_type(String business_display_type) {
        // The display type is kept as raw text and not matched against any set of values here.
        this.business_display_type = ((business_display_type == null) ? "" : business_display_type);
    }

    public String getBusiness_menu_id() {
        return business_menu_id;
    }

    public void setBusiness_menu_id(String business_menu_id) {
        this.business_menu_id = ((business_menu_id == null) ? "" : business_menu_id);
    }

    public String getBusiness_totlaPunches() {
        return business_totlaPunches;
    }

    public void setBusiness_totlaPunches(String business_totlaPunches) {
        // The punch count is stored as text, not as a number.
        this.business_totlaPunches = ((business_totlaPunches == null) ? "" : business_totlaPunches);
    }

    public String getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = ((checkIn == null) ? "" : checkIn);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // A separate id from server_id that, unlike it, maps null to "".
        this.id = ((id == null) ? "" : id);
    }

    public String getBusiness_custom_url() {
        return business_custom_url;
    }

    public void setBusiness_custom_url(String business_custom_url) {
        // The link, its button title, navigation type and flags all follow the same null-to-""
        // rule.
        this.business_custom_url = ((business_custom_url == null) ? "" : business_custom_url);
    }

    public String getBusiness_custom_url_button_title() {
        return business_custom_url_button_title;
    }

    public void setBusiness_custom_url_button_title(String business_custom_url_button_title) {
        this.business_custom_url_button_title = ((business_custom_url_button_title == null) ? "" : business_custom_url_button_title);
    }

    public String getBusiness_custom_url_navigation_type() {
        return business_custom_url_navigation_type;
    }

    public void setBusiness_custom_url_navigation_type(String business_custom_url_navigation_type) {
        this.business_custom_url_navigation_type = ((business_custom_url_navigation_type == null) ? "" : business_custom_url_navigation_type);
    }

    public String getBusiness_custom_url_open_external() {
        return business_custom_url_open_external;
    }

    public void setBusiness_custom_url_open_external(String business_custom_url_open_external) {
        this.business_custom_url_open_external = ((business_custom_url_open_external == null) ? "" : business_custom_url_open_external);
    }

    public String getBusiness_custom_url_device_id_needed() {
        return business_custom_url_device_id_needed;
    }

    public void setBusiness_custom_url_device_id_needed(String business_custom_url_device_id_needed) {
        // None of the custom link fields is cleaned of "null" text the way the thumbnail is.
        this.business_custom_url_device_id_needed = ((business_custom_url_device_id_needed == null) ? "" : business_custom_url_device_id_needed);
    }
}
