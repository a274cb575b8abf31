/*
 * Holds one detail record as string fields with plain accessors. Fields start null. The setters
 * for po_id, city, name, description and sort order turn null into an empty string, while setId
 * and setServer_id keep null.
 */
package com.my.city.app.beans;

public class PeopleObjDetail {

    private String po_id;
    private String city_id;
    private String name;
    private String description;
    /**
     * Text, not a number: compared as strings, "10" sorts before "9".
     */
    private String sort_order;
    private String id;
    private String server_id;

    public String getId() {
        return id;
    }
    /**
     * Stores null unchanged.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getServer_id() {
        return server_id;
    }
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getPo_id() {
        return po_id;
    }
    public void setPo_id(String value) {
        po_id = null==value ? "" : value;
    }

    public String getCity_id() {
        return city_id;
    }
    public void setCity_id(String value) {
        city_id = null==value ? "" : value;
    }

    public String getName() {
        return name;
    }
    public void setName(String value) {
        name = null==value ? "" : value;
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String value) {
        description = null==value ? "" : value;
    }

    public String getSort_order() {
        return sort_order;
    }
    public void setSort_order(String value) {
        sort_order = null==value ? "" : value;
    }
}
