/*
 * Represents one notification entry: an ID, its text, a date-time string and a Date value, all
 * stored as given.
 */
package com.zentetec.solution.facts.model;

import java.util.Date;

public class Notification {
    String id,notificationText,dateTime;
    /**
     * Kept next to the dateTime string, but the class does not keep the two in step. A setter for
     * one leaves the other unchanged.
     */
    Date notificationDate;

    /**
     * The Date reference is stored as passed. Date is mutable, so later changes to that object
     * also show through getNotificationDate.
     */
    public Notification(String id, String notificationText, String dateTime,Date notificationDate) {
        this.id = id;
        this.notificationText = notificationText;
        this.dateTime = dateTime;
        this.notificationDate = notificationDate;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getId() {
        return id;
    }

    public Date getNotificationDate() {
        return notificationDate;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNotificationDate(Date notificationDate) {
        this.notificationDate = notificationDate;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }
}
