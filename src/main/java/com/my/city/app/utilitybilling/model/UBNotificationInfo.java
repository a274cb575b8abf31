package com.my.city.app.utilitybilling.model;

/** A utility account's notification settings: the InSite email reminder and, where the site has TSM, usage alerts. */
public class UBNotificationInfo {
    /**
     * Has no setter in this class; it stays false unless it is set some other way.
     */
    private boolean tsmEnabled;
    /**
     * Both parts are null until their setters run.
     */
    private UBInsiteNotificationInfo insiteNotificationInfo;
    private UBTSMNotificationInfo tsmNotificationInfo;

    public boolean isTSMEnabled() { return tsmEnabled; }

    public UBInsiteNotificationInfo getInsiteNotificationInfo() { return insiteNotificationInfo; }

    public void setInsiteNotificationInfo(UBInsiteNotificationInfo insiteNotificationInfo) { this.insiteNotificationInfo = insiteNotificationInfo; }

    public UBTSMNotificationInfo getTsmNotificationInfo() { return tsmNotificationInfo; }

    public void setTsmNotificationInfo(UBTSMNotificationInfo tsmNotificationInfo) { this.tsmNotificationInfo = tsmNotificationInfo; }
}
