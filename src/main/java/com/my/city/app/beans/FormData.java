/*
 * Describes one input field of a form, with its caption, placeholder, type code and sort order. It
 * also records what the user entered or picked: typed text, a selected radio index, or choice
 * options built from a JSON array. The required and multiple-select flags are stored as text and
 * read back as booleans. Choice options live in a list that is created on first use and then only
 * grows.
 */
package com.my.city.app.beans;

import com.my.city.app.Print;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormData implements Serializable {
    private String report_id;
    private String caption;
    private String placeholder;
    private int sort_order;

    /**
     * Starts as "", so it is non-null unless setCaptionvalue is later given null.
     */
    private String captionvalue = "";
    private int type;
    private int selectedRadio = 0;
    private String json_string;
    /**
     * No default: getAllowMultipleSelect needs setAllowMultipleSelect to have stored non-null text
     * first.
     */
    private String allowMultipleSelect;
    /**
     * Defaults to "0", which isInputRequired reads as not required.
     */
    private String isInputRequired = "0";
    private ArrayList<ChoiceOption> choiceOptionArrayList;
    private String regx;
    private String enterTextValue = "";

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort_order() {
        return sort_order;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }

    public String getCaptionvalue() {
        return captionvalue;
    }

    public void setCaptionvalue(String captionvalue) {
        this.captionvalue = captionvalue;
    }

    public int getSelectedRadio() {
        return selectedRadio;
    }

    public void setSelectedRadio(int selectedRadio) {
        this.selectedRadio = selectedRadio;
    }

    public String getReport_id() {
        return report_id;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public String getJson_string() {
        return json_string;
    }

    public void setJson_string(String json_string) {
        this.json_string = json_string;
    }

    /**
     * @param isInputRequired tells the value weather user have to input request or not in this particular field
     */
    public void setIsInputRequired(String isInputRequired) {
        this.isInputRequired = isInputRequired;
    }

    /**
     * This method returns true if input of this particular form data is required
     */
    public boolean isInputRequired() {
        // Accepts "yes" in any case or exactly "1"; "0", "no" and "" give false, and a null stored
        // through setIsInputRequired makes this throw.
        if (isInputRequired.equalsIgnoreCase("yes") || isInputRequired.equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }

    public ArrayList<ChoiceOption> getChoiceOption() {
        // Created lazily, so a FormData without options still returns an empty list; the same list
        // is returned each time, so callers that add to it change this object.
        if (choiceOptionArrayList == null) {
            choiceOptionArrayList = new ArrayList<>();
        }
        return choiceOptionArrayList;
    }

    /**
     * @param allowMultipleSelect If this setter is called and it's value is yes than it tells us that user can select multiple options
     */
    public void setAllowMultipleSelect(String allowMultipleSelect) {
        this.allowMultipleSelect = allowMultipleSelect;
    }

    /**
     * @return true if we allowed user to select multiple options
     */
    public boolean getAllowMultipleSelect() {
        // "Yes" gives true, but "1" gives false here, unlike isInputRequired, which also accepts
        // "1".
        return allowMultipleSelect.equalsIgnoreCase("yes");
    }

    public void setRegx(String regx) {
        this.regx = regx;
    }

    public String getRegx() {
        return regx;
    }

    /**
     * Adds the dropdown options of the given array to the choice options
     */
    public void setDropdownOptions(JSONArray json_array) {
        try {
            ArrayList<ChoiceOption> option_array_list = this.getChoiceOption();
            // Appends to the existing list without clearing it, so calling this twice with the
            // same array duplicates every option.
            for (int i = 0; i < json_array.length(); i++) {
                // getJSONObject throws if an element is not an object; the catch then ends the
                // loop, keeping the options already added, and only logs the error.
                JSONObject json_object = json_array.getJSONObject(i);
                ChoiceOption choice = new ChoiceOption();
                // optString returns "" when the key is missing, so {"id":"3"} yields an option
                // with empty data and id "3".
                choice.setData(json_object.optString("value"));
                choice.setId(json_object.optString("id"));
                option_array_list.add(choice);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    public void setEnterTextValue(String enterTextValue) {
        this.enterTextValue = enterTextValue;
    }

    public String getEnterTextValue() {
        return this.enterTextValue;
    }
}
