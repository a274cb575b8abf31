/*
 * Describes one saved payment method with a fixed id, labels and default flag, plus a selected
 * flag that starts false and is the only value that can change after construction.
 */
package com.my.city.app.utilitybilling.model;

import java.io.Serializable;

/** A saved card or bank account the user pays with; sourceId names it to the server. */
public class UBPaymentMethod implements Serializable {
    private final String sourceId, displayNameOne, displayNameTwo;
    private final boolean isDefault;
    private boolean selected;

    public UBPaymentMethod(String sourceId, String displayNameOne, String displayNameTwo, boolean isDefault) {
        this.sourceId = sourceId;
        this.displayNameOne = displayNameOne;
        this.displayNameTwo = displayNameTwo;
        this.isDefault = isDefault;
    }

    public String getSourceId() { return sourceId; }

    public String getDisplayNameOne() { return displayNameOne; }

    public String getDisplayNameTwo() { return displayNameTwo; }

    /**
     * Joins both labels with one space, e.g. "Checking" and "6789" give "Checking 6789"; a null
     * label shows as "null".
     */
    public String getDisplayName() { return displayNameOne + " " + displayNameTwo; }

    public boolean isDefault() { return isDefault; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }
}
