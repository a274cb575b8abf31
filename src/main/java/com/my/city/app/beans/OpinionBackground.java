package com.my.city.app.beans;

/** One background choice of the opinion form: a built-in colour (empty url) or a picked photo. */
public class OpinionBackground {
    /**
     * An empty url marks a built-in colour. setUrl maps null to "", so one isEmpty check decides
     * between colour and photo.
     */
    private String url = "";
    private boolean offline;
    private boolean selected;

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url == null ? "" : url; }

    public boolean isOffline() { return offline; }

    public void setOffline(boolean offline) { this.offline = offline; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }
}
