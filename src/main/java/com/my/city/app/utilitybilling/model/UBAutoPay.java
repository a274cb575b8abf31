/*
 * A mutable bag of AutoPay values filled through setters; every string starts null and paymentDay
 * starts at 0 until set.
 */
package com.my.city.app.utilitybilling.model;

import java.io.Serializable;

/** An account's AutoPay set-up: who, which payment method, which day of the month. */
public class UBAutoPay implements Serializable {
    private String userEmail, accountIdentifier, sourceId;
    /**
     * A plain int with no range check here, so any day number given to setPaymentDay is stored as
     * is.
     */
    private int paymentDay;

    public void setUserEmail(String userEmail) { this.userEmail = userEmail; }

    public void setAccountIdentifier(String accountIdentifier) { this.accountIdentifier = accountIdentifier; }

    public String getSourceId() { return sourceId; }

    public void setSourceId(String sourceId) { this.sourceId = sourceId; }

    public int getPaymentDay() { return paymentDay; }

    public void setPaymentDay(int paymentDay) { this.paymentDay = paymentDay; }
}
