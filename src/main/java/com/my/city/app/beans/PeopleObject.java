/*
 * Holds one person record, including image, age, gender, race and body text, as string fields with
 * plain accessors. Fields start null. Every setter except setId maps null to an empty string, so
 * every getter other than getId returns non-null once its setter has run.
 */
package com.my.city.app.beans;

public class PeopleObject {

    private String server_id;
    private String city_id;
    private String menu_id;
    private String name;
    private String image;
    /**
     * Age is text and is not parsed, so after a set an empty string stands for both an empty and a
     * null argument.
     */
    private String age;
    private String gender;
    private String race;
    private String body;
    private String show_argb;
    /**
     * Sort order is text; compare after parsing, since "10" precedes "9" as strings.
     */
    private String sort_order;
    private String people_id;
    private String id;

    public String getId() {
        return id;
    }
    /**
     * Keeps null as given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getServer_id() {
        return server_id;
    }
    /**
     * Here, unlike in the sibling beans, setServer_id maps null to an empty string.
     */
    public void setServer_id(String value) {
        server_id = null==value ? "" : value;
    }

    public String getCity_id() {
        return city_id;
    }
    public void setCity_id(String value) {
        city_id = null==value ? "" : value;
    }

    public String getMenu_id() {
        return menu_id;
    }
    public void setMenu_id(String value) {
        menu_id = null==value ? "" : value;
    }

    public String getName() {
        return name;
    }
    public void setName(String value) {
        name = null==value ? "" : value;
    }

    public String getImage() {
        return image;
    }
    public void setImage(String value) {
        image = null==value ? "" : value;
    }

    public String getAge() {
        return age;
    }
    public void setAge(String value) {
        age = null==value ? "" : value;
    }

    public String getGender() {
        return gender;
    }
    public void setGender(String value) {
        gender = null==value ? "" : value;
    }

    public String getRace() {
        return race;
    }
    public void setRace(String value) {
        race = null==value ? "" : value;
    }

    public String getBody() {
        return body;
    }
    public void setBody(String value) {
        body = null==value ? "" : value;
    }

    /**
     * Stored as raw text and not decoded here.
     */
    public String getShow_argb() {
        return show_argb;
    }
    public void setShow_argb(String value) {
        show_argb = null==value ? "" : value;
    }

    public String getSort_order() {
        return sort_order;
    }
    public void setSort_order(String value) {
        sort_order = null==value ? "" : value;
    }

    public String getPeople_id() {
        return people_id;
    }
    public void setPeople_id(String value) {
        people_id = null==value ? "" : value;
    }
}
