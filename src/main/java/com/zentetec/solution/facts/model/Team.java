/*
 * Represents one team member: name, email, mobile number, a join-date string, an int follower
 * field and a Date.
 */
package com.zentetec.solution.facts.model;

import java.util.Date;

public class Team {
    String name,emailId,mobileNum, dateOfJoin;
    int follwer;
    /**
     * Kept next to the dateOfJoin string, but the class does not keep the two in step.
     */
    Date teamDate;

    /**
     * The Date reference is stored as passed. Date is mutable, so later changes to that object
     * show here.
     */
    public Team(String name, String emailId, String mobileNum, String dateOfJoin, int follwer,Date teamDate) {
        this.name = name;
        this.emailId = emailId;
        this.mobileNum = mobileNum;
        this.dateOfJoin = dateOfJoin;
        this.follwer = follwer;
        this.teamDate = teamDate;
    }

    public String getDateOfJoin() {
        return dateOfJoin;
    }

    public String getEmailId() {
        return emailId;
    }

    public int getFollwer() {
        return follwer;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public String getName() {
        return name;
    }

    public Date getTeamDate() {
        return teamDate;
    }

    public void setDateOfJoin(String dateOfJoin) {
        this.dateOfJoin = dateOfJoin;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    /**
     * Accepts any int, including negatives, and no range is enforced.
     */
    public void setFollwer(int follwer) {
        this.follwer = follwer;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTeamDate(Date teamDate) {
        this.teamDate = teamDate;
    }
}
