/*
 * Holds the settings for a restricted-access login as strings: a CSV source and JSON path, a
 * background image, the user name and password values with their keyboard settings, and the CSV
 * field names for user and password. Every setter stores "" in place of null, so a field that has
 * been set is never null. A field that was never set still reads as null.
 */
package com.my.city.app.beans;

public class RestrictedAccess {
	private String csvFile;
	private String csvJsonPath;
	private String bgImage;
	private String userName;
	private String userNameKeyBoard;
	private String password;
	private String passwordKeyBoard;
	private String csvUserField;
	private String csvPassField;

	/**
	 * Returns null until setCsvFile has been called; after that it returns at least "".
	 */
	public String getCsvFile() {
		return csvFile;
	}

	public void setCsvFile(String csvFile) {
		if (csvFile == null) {
			csvFile = "";
		}
		this.csvFile = csvFile;
	}

	public String getCsvJsonPath() {
		return csvJsonPath;
	}

	public void setCsvJsonPath(String csvJsonPath) {
		if (csvJsonPath == null) {
			csvJsonPath = "";
		}
		this.csvJsonPath = csvJsonPath;
	}

	public String getBgImage() {
		return bgImage;
	}

	public void setBgImage(String image) {
		if (image == null) {
			image = "";
		}
		this.bgImage = image;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {

		if (userName == null) {
			userName = "";
		}
		this.userName = userName;
	}

	public String getUserNameKeyBoard() {
		return userNameKeyBoard;
	}

	public void setUserNameKeyBoard(String userNameKeyBoard) {

		if (userNameKeyBoard == null) {
			userNameKeyBoard = "";
		}
		this.userNameKeyBoard = userNameKeyBoard;
	}

	/**
	 * Returns the value exactly as stored, with no trimming, so a comparison sees any surrounding
	 * spaces.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		if (password == null) {
			password = "";
		}
		this.password = password;
	}

	public String getPasswordKeyBoard() {
		return passwordKeyBoard;
	}

	public void setPasswordKeyBoard(String passwordKeyBoard) {
		if (passwordKeyBoard == null) {
			passwordKeyBoard = "";
		}
		this.passwordKeyBoard = passwordKeyBoard;
	}

	public String getCsvUserField() {
		return csvUserField;
	}

	public void setCsvUserField(String csvUserField) {
		if (csvUserField == null) {
			csvUserField = "";
		}
		this.csvUserField = csvUserField;
	}

	public String getCsvPassField() {
		return csvPassField;
	}

	public void setCsvPassField(String csvPassField) {
		if (csvPassField == null) {
			csvPassField = "";
		}
		this.csvPassField = csvPassField;
	}

}
