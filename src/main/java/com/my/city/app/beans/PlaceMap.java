/*
 * Describes one map entry as string fields with plain accessors. Unlike the sibling beans, every
 * field starts as an empty string, so a fresh instance returns "" from each getter. Most setters
 * also map null to "", but setServer_id and setMap_type store null as given. That makes
 * getServer_id and getMap_type the only getters that can return null, and only after a null set.
 */
package com.my.city.app.beans;

public class PlaceMap {

    /**
     * Initialized to "" so the getters return non-null values before any setter runs.
     */
    private String id= "";
    private String server_id= "";
    private String city_id= "";
    private String image= "";
    /**
     * openDirectly and openAs are kept as raw text; this class never reads them.
     */
    private String openDirectly= "";
    private String openAs= "";
    private String placeId= "";
    private String pdf_url = "";
    private String map_in_bg = "";
    private String show_hotspot_pin = "";
    private String map_type = "";

    public String getId() {
        return id;
    }
    public void setId(String value) {
        id = null==value ? "" : value;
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

    public String getImage() {
        return image;
    }
    public void setImage(String value) {
        image = null==value ? "" : value;
    }

    public String getOpenDirectly() {
        return openDirectly;
    }
    public void setOpenDirectly(String value) {
        openDirectly = null==value ? "" : value;
    }

    public String getOpenAs() {
        return openAs;
    }
    public void setOpenAs(String value) {
        openAs = null==value ? "" : value;
    }

    public String getPlaceId() {
        return placeId;
    }
    public void setPlaceId(String value) {
        placeId = null==value ? "" : value;
    }

    public String getPdf_url() {
        return pdf_url;
    }
    public void setPdf_url(String value) {
        pdf_url = null==value ? "" : value;
    }

    public String getMap_in_bg() {
        return map_in_bg;
    }
    public void setMap_in_bg(String value) {
        map_in_bg = null==value ? "" : value;
    }

    public String getShow_hotspot_pin() {
        return show_hotspot_pin;
    }
    public void setShow_hotspot_pin(String value) {
        show_hotspot_pin = null==value ? "" : value;
    }

    public String getMap_type() {
        return map_type;
    }

    /**
     * Stores null unchanged, so getMap_type returns null after setMap_type(null) even though the
     * field starts as "".
     */
    public void setMap_type(String map_type) {
        this.map_type = map_type;
    }
}
