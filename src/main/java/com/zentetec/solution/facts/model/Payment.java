/*
 * Holds one payment row: its ID, type and flag, a per-transaction amount, and an expense ID with
 * its price, all stored as given.
 */
package com.zentetec.solution.facts.model;

public class Payment {
    String paymentId,paymentType,paymentFlag,expenseId;
    /**
     * Both amounts are floats, so they carry about seven significant digits and no currency
     * rounding is applied here.
     */
    float paymentTranPerAmunt,expensePrice;

    /**
     * The parameters interleave strings and floats. paymentTranPerAmunt comes fourth and expenseId
     * fifth, which differs from the field declarations, so argument order needs care.
     */
    public Payment(String paymentId, String paymentType, String paymentFlag, float paymentTranPerAmunt, String expenseId, float expensePrice) {
        this.paymentId = paymentId;
        this.paymentType = paymentType;
        this.paymentFlag = paymentFlag;
        this.paymentTranPerAmunt = paymentTranPerAmunt;
        this.expenseId = expenseId;
        this.expensePrice = expensePrice;
    }

    public String getExpenseId() {
        return expenseId;
    }

    public float getExpensePrice() {
        return expensePrice;
    }

    /**
     * The flag is a free-form string, and its values are left to callers.
     */
    public String getPaymentFlag() {
        return paymentFlag;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public float getPaymentTranPerAmunt() {
        return paymentTranPerAmunt;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setExpenseId(String expenseId) {
        this.expenseId = expenseId;
    }

    public void setExpensePrice(float expensePrice) {
        this.expensePrice = expensePrice;
    }

    public void setPaymentFlag(String paymentFlag) {
        this.paymentFlag = paymentFlag;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setPaymentTranPerAmunt(float paymentTranPerAmunt) {
        this.paymentTranPerAmunt = paymentTranPerAmunt;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
}
