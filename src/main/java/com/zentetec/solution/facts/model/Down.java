/*
 * Pairs a total count with a completed count for Down items. Nothing here checks that the
 * completed count stays within the total or stays non-negative.
 */
package com.zentetec.solution.facts.model;

public class Down {
    int totalDown,completeDown;

    public Down(int totalDown, int completeDown) {
        this.totalDown = totalDown;
        this.completeDown = completeDown;
    }

    public int getCompleteDown() {
        return completeDown;
    }

    public int getTotalDown() {
        return totalDown;
    }

    public void setCompleteDown(int completeDown) {
        this.completeDown = completeDown;
    }

    public void setTotalDown(int totalDown) {
        this.totalDown = totalDown;
    }
}
