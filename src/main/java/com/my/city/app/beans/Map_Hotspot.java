package com.my.city.app.beans;

import java.io.Serializable;

/**
 * Plain data holder for one map hotspot. Every field is a String, numeric ones included, and the
 * no-arg constructor starts them all as "" so getters never return null on a new instance.
 */
public class Map_Hotspot implements Serializable {

	private String id;
	private String server_id;
	private String city_id;
	private String title;
	private String description;
	private String image;
	private String latitude;
	private String longitude;
	private String map_id;
	private String xpos;
	private String ypos;
	private String width;
	private String height;
	private String hotspot_reference;
	private String pin_icon;

	public Map_Hotspot() {
		super();

		this.id = "";
		this.server_id = "";
		this.city_id = "";
		this.title = "";
		this.description = "";
		this.image = "";
		this.latitude = "";
		this.longitude = "";
		this.map_id = "";
		// Geometry fields start as "" here but their setters map null to "0", so a value parsed as
		// a number can be "" on a new instance and "0" after a null set.
		this.xpos = "";
		this.ypos = "";
		this.width = "";
		this.height = "";
		this.hotspot_reference = "";
		this.pin_icon = "";
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		// Unlike most setters here this one stores null as given, so getId can return null after
		// setId(null) even though the constructor set "".
		this.id = id;
	}

	/**
	 * @return the server_id
	 */
	public String getServer_id() {
		return server_id;
	}

	/**
	 * @param server_id
	 *            the server_id to set
	 */
	public void setServer_id(String server_id) {
		this.server_id = (server_id == null ? "" : server_id);
	}

	/**
	 * @return the city_id
	 */
	public String getCity_id() {
		return city_id;
	}

	/**
	 * @param city_id
	 *            the city_id to set
	 */
	public void setCity_id(String city_id) {
		this.city_id = (city_id == null ? "" : city_id);
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = (title == null ? "" : title);
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = (description == null ? "" : description);
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(String image) {
		this.image = (image == null ? "" : image);
	}

	/**
	 * @return the latitude
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.latitude = (latitude == null ? "" : latitude);
	}

	/**
	 * @return the longitude
	 */
	public String getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = (longitude == null ? "" : longitude);
	}

	/**
	 * @return the map_id
	 */
	public String getMap_id() {
		return map_id;
	}

	/**
	 * @param map_id
	 *            the map_id to set
	 */
	public void setMap_id(String map_id) {
		this.map_id = (map_id == null ? "" : map_id);
	}

	/**
	 * @return the xpos
	 */
	public String getXpos() {
		return xpos;
	}

	/**
	 * @param xpos
	 *            the xpos to set
	 */
	public void setXpos(String xpos) {
		// Null becomes "0" rather than "", unlike the text fields, so a later numeric parse of a
		// value passed through this setter gets a number instead of an empty string. The same rule
		// holds for ypos, width and height.
		this.xpos = (xpos == null ? "0" : xpos);
	}

	/**
	 * @return the ypos
	 */
	public String getYpos() {
		return ypos;
	}

	/**
	 * @param ypos
	 *            the ypos to set
	 */
	public void setYpos(String ypos) {
		this.ypos = (ypos == null ? "0" : ypos);
	}

	/**
	 * @return the width
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(String width) {
		this.width = (width == null ? "0" : width);
	}

	/**
	 * @return the height
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(String height) {
		this.height = (height == null ? "0" : height);
	}

	/**
	 * @return the hotspot_reference
	 */
	public String getHotspot_reference() {
		return hotspot_reference;
	}

	/**
	 * @param hotspot_reference
	 *            the hotspot_reference to set
	 */
	public void setHotspot_reference(String hotspot_reference) {
		// Stores null unchanged, so getHotspot_reference is the one getter besides getId that can
		// return null after a set.
		this.hotspot_reference = hotspot_reference;
	}

	/**
	 * @return the pin_icon
	 */
	public String getPin_icon() {
		return pin_icon;
	}

	/**
	 * @param pin_icon
	 *            the pin_icon to set
	 */
	public void setPin_icon(String pin_icon) {
		this.pin_icon = (pin_icon == null ? "" : pin_icon);
	}

}
