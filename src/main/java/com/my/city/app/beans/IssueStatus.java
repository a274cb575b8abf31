package com.my.city.app.beans;

import java.io.Serializable;

/** One status an issue can take, with its icon. */
public class IssueStatus implements Serializable {
    /**
     * Both start as "", so a status without a name or icon gives empty text, not null.
     */
    private String name = "", image = "";

    public String getName() { return name; }

    public String getImage() { return image; }
}
