/*
 * Represents one history record: an amount together with its number, date-time, status and option.
 * Every field is text except the float amount.
 */
package com.zentetec.solution.facts.model;

public class History {
    /**
     * All of these strings are stored unparsed, including dateTime, so neither format nor ordering
     * is enforced by this class.
     */
    String historyNum,dateTime,historyStatus,historyOption,id;
    /**
     * A float keeps about seven significant digits, so large amounts lose precision in this field.
     */
    float historyAmount;

    /**
     * The constructor takes id first, unlike the field declarations, and then the four strings in
     * declaration order before the amount.
     */
    public History(String id, String historyNum, String dateTime, String historyStatus, String historyOption, float historyAmount) {
        this.id = id;
        this.historyNum = historyNum;
        this.dateTime = dateTime;
        this.historyStatus = historyStatus;
        this.historyOption = historyOption;
        this.historyAmount = historyAmount;
    }

    public String getDateTime() {
        return dateTime;
    }

    public float getHistoryAmount() {
        return historyAmount;
    }

    public String getHistoryNum() {
        return historyNum;
    }

    /**
     * The option and status are free text, and their meaning is left to callers.
     */
    public String getHistoryOption() {
        return historyOption;
    }

    public String getHistoryStatus() {
        return historyStatus;
    }

    public String getId() {
        return id;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setHistoryAmount(float historyAmount) {
        this.historyAmount = historyAmount;
    }

    public void setHistoryNum(String historyNum) {
        this.historyNum = historyNum;
    }

    public void setHistoryOption(String historyOption) {
        this.historyOption = historyOption;
    }

    public void setHistoryStatus(String historyStatus) {
        this.historyStatus = historyStatus;
    }

    public void setId(String id) {
        this.id = id;
    }
}
