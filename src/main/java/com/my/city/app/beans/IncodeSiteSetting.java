/*
 * Holds one serializable set of payment and account settings as plain fields with direct getters
 * and setters. They cover an identifier, a display name and a configuration id, a payment ceiling,
 * draft-day limits, and flags for overpayment, partial, multi-account, online and automatic
 * payments, service connect and disconnect, email reminders, service requests and notification
 * signup. No setter validates or cross-checks its input. Nothing in this class reads the two
 * public constants.
 */
package com.my.city.app.beans;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing members changes it for saved instances.
 */
public class IncodeSiteSetting implements Serializable {

    /**
     * Public string keys; this class never compares them with id or configurationId itself.
     */
    public static final String UTILITY_ID = "utilities";
    public static final String UTILITY_BILLING_CONFIG_ID = "UtilityBillingConfiguration";

    private String id;
    private String applicationDisplayName;
    private String configurationId;
    /**
     * Defaults to 0.0 until set. Because it is a double, amounts such as 0.1 are binary
     * approximations, and exact cent comparisons need rounding.
     */
    private double maxAllowedPayment;
    /**
     * The field is spelled allowOverpayments while its accessors use OverPayments; both refer to
     * this one field.
     */
    private boolean allowOverpayments;

    private boolean allowPartialPayments;//	Enables/disables the ability to make partial payments the account
    private boolean allowMultipleAccountsPerTransaction;
    private boolean pendingActivityAffectsAccountBalance;
    private boolean allowOnlinePayments;
    private boolean allowAutoPayments;//	Enables/disables the ability to set up draft payments
    private boolean restrictDraftDateRange;//	Enables/disables the ability to specify the draft date.
    /**
     * The draft-day bounds default to 0 and are stored as given. Nothing ensures the minimum is at
     * most the maximum, so readers should check both before using them as a range.
     */
    private int draftDateMinPaymentDay;
    private int draftDateMaxPaymentDay;
    private boolean enableConnectService;
    private boolean enableDisconnectService;
    private boolean emailRemindersEnabled;
    private boolean showServiceRequests;
    
    /**
     * The signup flag and the form type are independent; the type may be null even when signup is
     * enabled.
     */
    private boolean enableNotificationsSignup;
    private String notificationsSignupFormType;
    

    public void setId(String id) { this.id = id; }

    public String getId() { return id; }

    public void setApplicationDisplayName(String applicationDisplayName) { this.applicationDisplayName = applicationDisplayName; }

    public String getApplicationDisplayName() { return applicationDisplayName; }

    public void setConfigurationId(String configurationId) { this.configurationId = configurationId; }

    public String getConfigurationId() { return configurationId; }

    /**
     * Stores any value, including negatives or 0.0.
     */
    public void setMaxAllowedPayment(double maxAllowedPayment) { this.maxAllowedPayment = maxAllowedPayment; }

    public double getMaxAllowedPayment() { return maxAllowedPayment; }

    public void setAllowOverPayments(boolean allowOverpayments) { this.allowOverpayments = allowOverpayments; }

    public boolean isAllowOverPayments() { return allowOverpayments; }

    public void setAllowPartialPayments(boolean allowPartialPayments) { this.allowPartialPayments = allowPartialPayments; }

    public boolean isAllowPartialPayments() { return allowPartialPayments; }

    public void setAllowMultipleAccountsPerTransaction(boolean allowMultipleAccountsPerTransaction) { this.allowMultipleAccountsPerTransaction = allowMultipleAccountsPerTransaction; }

    public boolean isAllowMultipleAccountsPerTransaction() { return allowMultipleAccountsPerTransaction; }

    public void setPendingActivityAffectsAccountBalance(boolean pendingActivityAffectsAccountBalance) { this.pendingActivityAffectsAccountBalance = pendingActivityAffectsAccountBalance; }

    public boolean isPendingActivityAffectsAccountBalance() { return pendingActivityAffectsAccountBalance; }

    public void setAllowOnlinePayments(boolean allowOnlinePayments) { this.allowOnlinePayments = allowOnlinePayments; }

    public boolean isAllowOnlinePayments() { return allowOnlinePayments; }

    public void setAllowAutoPayments(boolean allowAutoPayments) { this.allowAutoPayments = allowAutoPayments; }

    public boolean isAllowAutoPayments() { return allowAutoPayments; }

    public void setRestrictDraftDateRange(boolean restrictDraftDateRange) { this.restrictDraftDateRange = restrictDraftDateRange; }

    public boolean isRestrictDraftDateRange() { return restrictDraftDateRange; }

    public void setDraftDateMinPaymentDay(int draftDateMinPaymentDay) { this.draftDateMinPaymentDay = draftDateMinPaymentDay; }

    public int getDraftDateMinPaymentDay() { return draftDateMinPaymentDay; }

    public void setDraftDateMaxPaymentDay(int draftDateMaxPaymentDay) { this.draftDateMaxPaymentDay = draftDateMaxPaymentDay; }

    public int getDraftDateMaxPaymentDay() { return draftDateMaxPaymentDay; }

    public void setEnableConnectService(boolean enableConnectService) { this.enableConnectService = enableConnectService; }

    public boolean isEnableConnectService() { return enableConnectService; }

    public void setEnableDisconnectService(boolean enableDisconnectService) { this.enableDisconnectService = enableDisconnectService; }

    public boolean isEnableDisconnectService() { return enableDisconnectService; }

	public boolean isEmailRemindersEnabled() { return emailRemindersEnabled; }

	public void setEmailRemindersEnabled(boolean emailRemindersEnabled) { this.emailRemindersEnabled = emailRemindersEnabled; }

    public boolean isEnableNotificationsSignup() {
        return enableNotificationsSignup;
    }

    public void setEnableNotificationsSignup(boolean enableNotificationsSignup) {
        this.enableNotificationsSignup = enableNotificationsSignup;
    }

    public String getNotificationsSignupFormType() {
        return notificationsSignupFormType;
    }

    public void setNotificationsSignupFormType(String notificationsSignupFormType) {
        this.notificationsSignupFormType = notificationsSignupFormType;
    }
    
    /**
     * Like every boolean here, it reads false until set.
     */
    public boolean isShowServiceRequests() { return showServiceRequests; }

	public void setShowServiceRequests(boolean showServiceRequests) { this.showServiceRequests = showServiceRequests; }
}
