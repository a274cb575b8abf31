/*
 * Holds one day's weather values as strings, set and read one at a time. The getters and setters
 * drop the "wi_" prefix of the fields they use, and a field that was never set reads as null.
 */
package com.my.city.app.beans;

public class WeatherInfo {
	/**
	 * All values, temperature and humidity included, are stored as text; nothing here parses or
	 * checks them.
	 */
	private String wi_day, wi_date, wi_humidity, wi_temp, wi_temp_icon;

	public String getDay() {
		return wi_day;
	}

	public String getDate() {
		return wi_date;
	}

	public String getHumidity() {
		return wi_humidity;
	}

	public String getTemp() {
		return wi_temp;
	}

	public String getTemp_icon() {
		return wi_temp_icon;
	}

	public void setDay(String wi_day) {
		this.wi_day = wi_day;
	}

	public void setDate(String wi_date) {
		this.wi_date = wi_date;
	}

	public void setHumidity(String wi_humidity) {
		this.wi_humidity = wi_humidity;
	}

	public void setTemp(String wi_temp) {
		this.wi_temp = wi_temp;
	}

	public void setTemp_icon(String wi_temp_icon) {
		this.wi_temp_icon = wi_temp_icon;
	}

}
