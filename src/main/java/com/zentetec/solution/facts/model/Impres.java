package com.zentetec.solution.facts.model;

public class Impres {
    int totalImpres, completeImpres;

    public Impres(int totalImpres, int completeImpres) {
        this.totalImpres = totalImpres;
        this.completeImpres = completeImpres;
    }

    public int getCompleteImpres() {
        return completeImpres;
    }

    public int getTotalImpres() {
        return totalImpres;
    }

    public void setCompleteImpres(int completeImpres) {
        this.completeImpres = completeImpres;
    }

    public void setTotalImpres(int totalImpres) {
        this.totalImpres = totalImpres;
    }
}
