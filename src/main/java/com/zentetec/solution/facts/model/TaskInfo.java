/*
 * Groups a coin value and a date string for each of four kinds (Impres, Clik, Down and reference),
 * stored as given.
 */
package com.zentetec.solution.facts.model;

public class TaskInfo {
    /**
     * Four floats, one per kind, each about seven significant digits.
     */
    float coinImpres,coinClik,coinDown,coinReference;

    /**
     * ImpresDate starts with a capital letter, unlike the other three date fields.
     */
    String ImpresDate,clikDate,downDate,referenceDate;

    public TaskInfo(float coinImpres, float coinClik, float coinDown, float coinReference, String impresDate, String clikDate, String downDate, String referenceDate) {
        this.coinImpres = coinImpres;
        this.coinClik = coinClik;
        this.coinDown = coinDown;
        this.coinReference = coinReference;
        // No "this." is needed here because the field ImpresDate and the parameter impresDate
        // differ in case.
        ImpresDate = impresDate;
        this.clikDate = clikDate;
        this.downDate = downDate;
        this.referenceDate = referenceDate;
    }

    public String getClikDate() {
        return clikDate;
    }

    public float getCoinClik() {
        return coinClik;
    }

    public float getCoinDown() {
        return coinDown;
    }

    public float getCoinImpres() {
        return coinImpres;
    }

    public float getCoinReference() {
        return coinReference;
    }

    public String getDownDate() {
        return downDate;
    }

    /**
     * The getter and setter use the Impres spelling of the other members even though the field
     * name is capitalised.
     */
    public String getImpresDate() {
        return ImpresDate;
    }

    public String getReferenceDate() {
        return referenceDate;
    }

    public void setClikDate(String clikDate) {
        this.clikDate = clikDate;
    }

    public void setCoinClik(float coinClik) {
        this.coinClik = coinClik;
    }

    public void setCoinDown(float coinDown) {
        this.coinDown = coinDown;
    }

    public void setCoinImpres(float coinImpres) {
        this.coinImpres = coinImpres;
    }

    public void setCoinReference(float coinReference) {
        this.coinReference = coinReference;
    }

    public void setDownDate(String downDate) {
        this.downDate = downDate;
    }

    /**
     * Assigns without "this." for the same case-difference reason as the constructor.
     */
    public void setImpresDate(String impresDate) {
        ImpresDate = impresDate;
    }

    public void setReferenceDate(String referenceDate) {
        this.referenceDate = referenceDate;
    }
}
