/*
 * Pairs an int Clik value with a status string, both stored as given and with no check on either.
 */
package com.zentetec.solution.facts.model;

public class TaskStatus {
    int clik;
    String clikStatus;

    public TaskStatus(int clik, String clikStatus) {
        this.clik = clik;
        this.clikStatus = clikStatus;
    }

    public int getClik() {
        return clik;
    }

    public String getClikStatus() {
        return clikStatus;
    }

    public void setClik(int clik) {
        this.clik = clik;
    }

    public void setClikStatus(String clikStatus) {
        this.clikStatus = clikStatus;
    }
}
