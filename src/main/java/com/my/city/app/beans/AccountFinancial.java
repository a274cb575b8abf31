package com.my.city.app.beans;

import java.io.Serializable;
import java.util.Date;

/** A utility account's money figures: balance, due date, pending activity. */
public class AccountFinancial implements Serializable {
    private final double balance, pendingActivity;
    private final Date dueDate;
    /**
     * This holds only whether a current bill transaction exists, not an id.
     */
    private final boolean currentBillTransactionId;

    /**
     * The argument order differs from the field order: pendingActivity comes last, after the flag.
     * All fields are final, so the object never changes.
     */
    public AccountFinancial(double balance, Date dueDate, boolean currentBillTransactionId, double pendingActivity) {
        this.balance = balance;
        this.dueDate = dueDate;
        this.currentBillTransactionId = currentBillTransactionId;
        this.pendingActivity = pendingActivity;
    }

    public double getBalance() { return balance; }

    public Date getDueDate() { return dueDate; }

    /** The latest bill is known (has a transaction), so its PDF can be offered. */
    public boolean isCurrentBillTransactionId() { return currentBillTransactionId; }

    public double getPendingActivity() { return pendingActivity; }
}
