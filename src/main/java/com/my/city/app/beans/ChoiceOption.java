package com.my.city.app.beans;

import java.io.Serializable;

/** One choice of a report form field (FormData), and whether the user picked it. */
public class ChoiceOption implements Serializable {
    private String id = "", data = "";
    private boolean selected;

    public String getData() { return data; }

    /**
     * A null value becomes "", so getData never returns null. setId stores whatever it is given.
     */
    public void setData(String data) { this.data = data == null ? "" : data; }

    public void setId(String id) { this.id = id; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }
}
