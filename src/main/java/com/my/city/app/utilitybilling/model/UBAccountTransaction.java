/*
 * Holds one account-history entry whose values are all fixed in the constructor and only read
 * through getters. Being Serializable, it can be put whole into a Bundle or Intent extra.
 */
package com.my.city.app.utilitybilling.model;

import java.io.Serializable;
import java.util.Date;

/** A row of an account's history: a bill, payment or adjustment. */
public class UBAccountTransaction implements Serializable {
    private final Date transactionDate;
    private final String transactionType, pdfInfo;
    private final double transactionAmount;
    private final boolean billTransaction;

    public UBAccountTransaction(Date transactionDate, String transactionType, double transactionAmount, boolean billTransaction, String pdfInfo) {
        this.transactionDate = transactionDate;
        this.transactionType = transactionType;
        this.transactionAmount = transactionAmount;
        this.billTransaction = billTransaction;
        this.pdfInfo = pdfInfo;
    }

    /**
     * The Date object itself is returned, so a change a caller makes to it also shows in this
     * entry.
     */
    public Date getTransactionDate() { return transactionDate; }

    public String getTransactionType() { return transactionType; }

    public double getTransactionAmount() { return transactionAmount; }

    public boolean isBillTransaction() { return billTransaction; }

    public String getPdfInfo() { return pdfInfo; }
}
