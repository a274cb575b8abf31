/*
 * Carries one payment's amounts as doubles, each 0.0 until its setter runs, and a per-account map
 * that starts empty.
 */
package com.my.city.app.utilitybilling.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** The server's computation of a payment: amount, fees, total and each account's share. */
public class UBPayment {
    private double totalPaymentAmount, paymentAmount, transactionFee;
    /**
     * Being a LinkedHashMap, it returns entries in the order they were put.
     */
    private final Map<String, Double> accountsPaymentAmount = new LinkedHashMap<>();

    public double getTotalPaymentAmount() { return totalPaymentAmount; }

    public void setTotalPaymentAmount(double totalPaymentAmount) { this.totalPaymentAmount = totalPaymentAmount; }

    public double getPaymentAmount() { return paymentAmount; }

    public void setPaymentAmount(double paymentAmount) { this.paymentAmount = paymentAmount; }

    public double getTransactionFee() { return transactionFee; }

    public void setTransactionFee(double transactionFee) { this.transactionFee = transactionFee; }

    /**
     * The live map itself is returned, and there is no setter, so callers fill it in place.
     */
    public Map<String, Double> getAccountsPaymentAmount() { return accountsPaymentAmount; }
}
