/*
 * Represents one chat entry: sender, recipient, date and time strings, a Date value, and an answer
 * flag.
 */
package com.zentetec.solution.facts.model;

import java.util.Date;

public class Chat {
    String from,to,date,time;
    /**
     * Kept next to the date and time strings, but the class does not keep them in step. Setting
     * one leaves the other unchanged.
     */
    Date dateAndTime;
    boolean isAnswer;

    /**
     * The Date reference is stored as passed. Date is mutable, so later changes to that object
     * show here.
     */
    public Chat(String from, String to, String date, String time, boolean isAnswer,Date dateAndTime) {
        this.from = from;
        this.to = to;
        this.date = date;
        this.time = time;
        this.isAnswer = isAnswer;
        this.dateAndTime = dateAndTime;
    }

    public String getDate() {
        return date;
    }

    public Date getDateAndTime() {
        return dateAndTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTime() {
        return time;
    }

    public String getTo() {
        return to;
    }

    /**
     * The getter isAnswer and the setter setAnswer follow the JavaBeans boolean naming for the
     * field isAnswer.
     */
    public boolean isAnswer() {
        return isAnswer;
    }

    public void setAnswer(boolean answer) {
        isAnswer = answer;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateAndTime(Date dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
