/*
 * Holds the disconnect answers as plain mutable fields, each null until its setter runs; no value
 * is checked or copied on the way in.
 */
package com.my.city.app.utilitybilling.model;

import java.util.Calendar;

/** What the disconnect pages collect: date, forwarding address and how to be told. */
public class UBDisconnectRequestData {
    private Calendar disconnectDate;
    /**
     * communicationType is kept as free text, with no fixed set of values enforced here.
     */
    private String forwardingAddressLine1, notificationEmail, notificationPhoneNumber, communicationType;

    /**
     * Returns the stored Calendar itself, so changing it through the returned reference also
     * changes the saved disconnect date.
     */
    public Calendar getDisconnectDate() { return disconnectDate; }

    public void setDisconnectDate(Calendar disconnectDate) { this.disconnectDate = disconnectDate; }

    public String getForwardingAddressLine1() { return forwardingAddressLine1; }

    public void setForwardingAddressLine1(String forwardingAddressLine1) { this.forwardingAddressLine1 = forwardingAddressLine1; }

    public void setNotificationEmail(String notificationEmail) { this.notificationEmail = notificationEmail; }

    public String getNotificationPhoneNumber() { return notificationPhoneNumber; }

    public void setNotificationPhoneNumber(String notificationPhoneNumber) { this.notificationPhoneNumber = notificationPhoneNumber; }

    public String getCommunicationType() { return communicationType; }

    public void setCommunicationType(String communicationType) { this.communicationType = communicationType; }
}
