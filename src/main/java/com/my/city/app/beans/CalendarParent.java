/*
 * Groups a named list of Event objects; the constructor starts the list empty.
 */
package com.my.city.app.beans;

import java.util.ArrayList;

public class CalendarParent {

    String name;
    ArrayList<Event> calendarObj;

    public CalendarParent() {
        calendarObj=new ArrayList<Event>();
    }

    public String getName() {
        return name;
    }

    public ArrayList<Event> getCalendarObj() {
        return calendarObj;
    }


    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies the given list, so later changes to it do not affect this one; null throws.
     */
    public void setCalendarObj(ArrayList<Event> calendarget) {
        this.calendarObj = new ArrayList<Event>(calendarget);
    }
}
