/*
 * A day the user can pick for AutoPay: the day number is fixed at construction and only the
 * selected flag can change, so a list of these can be toggled in place.
 */
package com.my.city.app.beans;

import java.io.Serializable;

/** A day of the month offered for AutoPay drafts. */
public class PaymentDate implements Serializable {
    private final int dayNumber;
    private boolean selected;

    public PaymentDate(int dayNumber, boolean selected) {
        this.dayNumber = dayNumber;
        this.selected = selected;
    }

    public int getDayNumber() { return dayNumber; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }
}
