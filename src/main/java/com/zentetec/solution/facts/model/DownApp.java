/*
 * Records one app entry by display name, package name and a date string, all stored exactly as
 * passed.
 */
package com.zentetec.solution.facts.model;

public class DownApp {
    /**
     * The date is kept as plain text, and no format is parsed or checked here.
     */
    String applicationName,applicationPackage,date;

    public DownApp(String applicationName, String applicationPackage, String date) {
        this.applicationName = applicationName;
        this.applicationPackage = applicationPackage;
        this.date = date;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getApplicationPackage() {
        return applicationPackage;
    }

    public String getDate() {
        return date;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setApplicationPackage(String applicationPackage) {
        this.applicationPackage = applicationPackage;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
