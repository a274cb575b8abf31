/*
 * Holds an account's usage-alert settings in three kinds of field: what the site and account
 * offer, the user's choices, and usage figures shown alongside. Only the choices, the thresholds
 * and the contact phone and email have setters, so those are the values code can change; the offer
 * flags, service flags, averages and units are read-only. Fields not yet filled keep Java
 * defaults: false, 0.0 and null.
 */
package com.my.city.app.utilitybilling.model;

/** TSM usage alerts: what the site and account offer (allow / available / services / stats) and what the user chose. */
public class UBTSMNotificationInfo {
    /**
     * Channel permissions, read-only here, one per channel, matching the three enable flags for
     * email, text and phone below.
     */
    private boolean allowTextNotification, allowEmailNotification, allowPhoneNotification;
    /**
     * Which alert kinds are offered; each has a matching enable flag among the user's choices.
     */
    private boolean leakAlertAvailable, billingThresholdAlertAvailable, consumptionThresholdAlertAvailable;
    /**
     * Which utilities the account has; water, electric and gas each also have their own
     * consumption threshold, daily-use average and unit field.
     */
    private boolean waterService, electricService, gasService;
    /**
     * The user's on/off choices: three channels and three alert kinds, each with its own setter.
     */
    private boolean enableEmail, enableTextMessage, enablePhoneCall, enableLeakAlert, enableBillingThresholdAlert, enableConsumptionThresholdAlert;
    /**
     * Threshold values as doubles with no range check: one billing threshold, and one consumption
     * threshold per utility.
     */
    private double billingThreshold, waterConsumptionThreshold, electricConsumptionThreshold, gasConsumptionThreshold;
    /**
     * Billing and daily-use figures with getters only, each 0.0 until filled.
     */
    private double averageBillAmount, highestBillAmount, waterAverageDailyUse, electricAverageDailyUse, gasAverageDailyUse;
    /**
     * Unit labels per utility have getters only; phone and email are the contact values and can be
     * changed through setters.
     */
    private String waterUnit, electricUnit, gasUnit, phoneNumber, emailAddress;

    public boolean isAllowTextNotification() { return allowTextNotification; }

    public boolean isAllowEmailNotification() { return allowEmailNotification; }

    public boolean isAllowPhoneNotification() { return allowPhoneNotification; }

    public boolean isLeakAlertAvailable() { return leakAlertAvailable; }

    public boolean isBillingThresholdAlertAvailable() { return billingThresholdAlertAvailable; }

    public boolean isConsumptionThresholdAlertAvailable() { return consumptionThresholdAlertAvailable; }

    public boolean hasWaterService() { return waterService; }

    public boolean hasElectricService() { return electricService; }

    public boolean hasGasService() { return gasService; }

    public boolean isEnableEmail() { return enableEmail; }

    public void setEnableEmail(boolean enableEmail) { this.enableEmail = enableEmail; }

    public boolean isEnableTextMessage() { return enableTextMessage; }

    public void setEnableTextMessage(boolean enableTextMessage) { this.enableTextMessage = enableTextMessage; }

    public boolean isEnablePhoneCall() { return enablePhoneCall; }

    public void setEnablePhoneCall(boolean enablePhoneCall) { this.enablePhoneCall = enablePhoneCall; }

    public boolean isEnableLeakAlert() { return enableLeakAlert; }

    public void setEnableLeakAlert(boolean enableLeakAlert) { this.enableLeakAlert = enableLeakAlert; }

    public boolean isEnableBillingThresholdAlert() { return enableBillingThresholdAlert; }

    public void setEnableBillingThresholdAlert(boolean enable) { this.enableBillingThresholdAlert = enable; }

    public boolean isEnableConsumptionThresholdAlert() { return enableConsumptionThresholdAlert; }

    public void setEnableConsumptionThresholdAlert(boolean enable) { this.enableConsumptionThresholdAlert = enable; }

    public double getBillingThreshold() { return billingThreshold; }

    public void setBillingThreshold(double billingThreshold) { this.billingThreshold = billingThreshold; }

    public double getWaterConsumptionThreshold() { return waterConsumptionThreshold; }

    public void setWaterConsumptionThreshold(double threshold) { this.waterConsumptionThreshold = threshold; }

    public double getElectricConsumptionThreshold() { return electricConsumptionThreshold; }

    public void setElectricConsumptionThreshold(double threshold) { this.electricConsumptionThreshold = threshold; }

    public double getGasConsumptionThreshold() { return gasConsumptionThreshold; }

    public void setGasConsumptionThreshold(double threshold) { this.gasConsumptionThreshold = threshold; }

    public double getAverageBillAmount() { return averageBillAmount; }

    public double getHighestBillAmount() { return highestBillAmount; }

    public double getWaterAverageDailyUse() { return waterAverageDailyUse; }

    public double getElectricAverageDailyUse() { return electricAverageDailyUse; }

    public double getGasAverageDailyUse() { return gasAverageDailyUse; }

    public String getWaterUnit() { return waterUnit; }

    public String getElectricUnit() { return electricUnit; }

    public String getGasUnit() { return gasUnit; }

    public String getPhoneNumber() { return phoneNumber; }

    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public String getEmailAddress() { return emailAddress; }

    public void setEmailAddress(String emailAddress) { this.emailAddress = emailAddress; }
}
