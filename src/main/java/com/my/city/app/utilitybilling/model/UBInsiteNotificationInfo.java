package com.my.city.app.utilitybilling.model;

/** The InSite bill reminder by email. */
public class UBInsiteNotificationInfo {
    /**
     * False until set, so the reminder is off by default.
     */
    private boolean enableEmail;

    public boolean isEnableEmail() { return enableEmail; }

    public void setEnableEmail(boolean enableEmail) { this.enableEmail = enableEmail; }
}
