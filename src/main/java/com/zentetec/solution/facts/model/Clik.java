/*
 * Pairs a total count with a completed count for Clik items. Nothing here checks that the
 * completed count stays within the total or stays non-negative.
 */
package com.zentetec.solution.facts.model;

public class Clik {
    int totalClik,completeClik;

    public Clik(int totalClik, int completeClik) {
        this.totalClik = totalClik;
        this.completeClik = completeClik;
    }

    public int getCompleteClik() {
        return completeClik;
    }

    public int getTotalClik() {
        return totalClik;
    }

    public void setCompleteClik(int completeClik) {
        this.completeClik = completeClik;
    }

    public void setTotalClik(int totalClik) {
        this.totalClik = totalClik;
    }
}
