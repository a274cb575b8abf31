/*
 * Carries the settings of one tab as plain strings: its title, several platform-specific URLs,
 * inline HTML and flag-like values such as caching, external browser and sort order. Every setter
 * except setIcon turns null into an empty string, so those getters return non-null once set.
 * Fields that are never set stay null, and icon stays null when given null. Values such as
 * sort_order and is_cache are kept as text, so any ordering or flag test depends on how the caller
 * parses them.
 */
package com.my.city.app.beans;

public class HtmlTab {
    private String id;
    private String server_id;
    private String city_id;
    private String title;
    private String menu_id;
    private String url;
    private String ios_app_url;
    private String ios_url;
    private String android_app_url;
    private String android_url;
    private String html;
    private String form_url;
    /**
     * Flag-like fields here are held as text, not booleans, and this class does not check their
     * spellings.
     */
    private String open_external_browser;
    private String is_cache;
    private String navigation_type;
    private String show_alert;
    private String device_id_needed;
    /**
     * Because the sort order is text, comparing these strings directly puts "10" before "9";
     * numeric ordering needs parsing first.
     */
    private String sort_order;
    private String status;
    private String icon;

    /**
     * Unlike the other fields, icon is stored as given, so null passes through.
     */
    public String getIcon() { return icon; }

    public void setIcon(String icon) { this.icon = icon; }

    public String getId() {
        return id;
    }

    /**
     * Null becomes an empty string; the same guard repeats in each setter below except setIcon.
     */
    public void setId(String id) {
        if (id == null) {
            id = "";
        }
        this.id = id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        if (server_id == null) {
            server_id = "";
        }
        this.server_id = server_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        if (city_id == null) {
            city_id = "";
        }
        this.city_id = city_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        if (title == null) {
            title = "";
        }
        this.title = title;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        if (menu_id == null) {
            menu_id = "";
        }
        this.menu_id = menu_id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null becomes "", so after setting, callers can test getUrl().isEmpty() without a null check;
     * the URL format is not checked.
     */
    public void setUrl(String url) {
        if (url == null) {
            url = "";
        }
        this.url = url;
    }

    public String getIos_app_url() {
        return ios_app_url;
    }

    public void setIos_app_url(String ios_app_url) {
        if (ios_app_url == null) {
            ios_app_url = "";
        }
        this.ios_app_url = ios_app_url;
    }

    public String getIos_url() {
        return ios_url;
    }

    public void setIos_url(String ios_url) {
        if (ios_url == null) {
            ios_url = "";
        }
        this.ios_url = ios_url;
    }

    public String getAndroid_app_url() {
        return android_app_url;
    }

    public void setAndroid_app_url(String android_app_url) {
        if (android_app_url == null) {
            android_app_url = "";
        }
        this.android_app_url = android_app_url;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        if (android_url == null) {
            android_url = "";
        }
        this.android_url = android_url;
    }

    public String getHtml() {
        return html;
    }

    /**
     * The markup is held as text, and a null input is stored as an empty string.
     */
    public void setHtml(String html) {
        if (html == null) {
            html = "";
        }
        this.html = html;
    }

    public String getForm_url() {
        return form_url;
    }

    public void setForm_url(String form_url) {
        if (form_url == null) {
            form_url = "";
        }
        this.form_url = form_url;
    }

    public String getOpen_external_browser() {
        return open_external_browser;
    }

    /**
     * An empty string here means null or empty was given; the two cases cannot be told apart
     * afterwards.
     */
    public void setOpen_external_browser(String open_external_browser) {
        if (open_external_browser == null) {
            open_external_browser = "";
        }
        this.open_external_browser = open_external_browser;
    }

    public String getIs_cache() {
        return is_cache;
    }

    public void setIs_cache(String is_cache) {
        if (is_cache == null) {
            is_cache = "";
        }
        this.is_cache = is_cache;
    }

    public String getNavigation_type() {
        return navigation_type;
    }

    public void setNavigation_type(String navigation_type) {
        if (navigation_type == null) {
            navigation_type = "";
        }
        this.navigation_type = navigation_type;
    }

    public String getShow_alert() {
        return show_alert;
    }

    public void setShow_alert(String show_alert) {
        if (show_alert == null) {
            show_alert = "";
        }
        this.show_alert = show_alert;
    }

    public String getDevice_id_needed() {
        return device_id_needed;
    }

    public void setDevice_id_needed(String device_id_needed) {
        if (device_id_needed == null) {
            device_id_needed = "";
        }
        this.device_id_needed = device_id_needed;
    }

    public String getSort_order() {
        return sort_order;
    }

    /**
     * Null becomes "", which Integer.parseInt rejects, so callers that parse this value must
     * handle the empty case.
     */
    public void setSort_order(String sort_order) {
        if (sort_order == null) {
            sort_order = "";
        }
        this.sort_order = sort_order;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stored as text like the other fields; null becomes an empty string.
     */
    public void setStatus(String status) {
        if (status == null) {
            status = "";
        }
        this.status = status;
    }
}
