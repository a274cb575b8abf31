/*
 * Holds one category record as plain strings, filled through setters and read back through getters
 * with no other logic. Every setter except setServer_id turns null into an empty string, so those
 * getters return "" rather than null once set. A getter whose setter was never called still
 * returns null.
 */
package com.my.city.app.beans;

public class Category {
    private String id;
    private String server_id;
    private String category_id;
    private String category_name;
    private String category_image_url;
    private String category_sort_order;
    private String category_display_type;
    private String main_parent_id;

    public String getServer_id() {
        return server_id;
    }

    /**
     * Stores null as given, unlike the other setters here, so getServer_id can return null even
     * after a call.
     */
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    
    public String getCategory_image_url() {
        return category_image_url;
    }

    public void setCategory_image_url(String category_image_url) {
        this.category_image_url = category_image_url==null?"":category_image_url;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id==null?"":category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name==null?"":category_name;
    }

    public String getCategory_sort_order() {
        return category_sort_order;
    }

    public void setCategory_sort_order(String category_sort_order) {
        // Sort order is kept as text and is not checked as a number, so a caller needing numeric
        // order must parse it. An empty string stored from a null input will not parse as a
        // number.
        this.category_sort_order = category_sort_order==null?"":category_sort_order;
    }

    public String getCategory_display_type() {
        return category_display_type;
    }

    public void setCategory_display_type(String category_display_type) {
        this.category_display_type = category_display_type==null?"":category_display_type;
    }

    public String getMain_parent_id() {
        return main_parent_id;
    }

    public void setMain_parent_id(String main_parent_id) {
        this.main_parent_id = main_parent_id==null?"":main_parent_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id==null?"":id;
    }
}
