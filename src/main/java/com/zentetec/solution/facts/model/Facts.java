/*
 * Holds one fact's text with its own ID and a category ID, plus a favourite marker stored as an
 * int.
 */
package com.zentetec.solution.facts.model;

public class Facts
{
    /**
     * isFavourite is an int, not a boolean, so its encoding is left to callers. The no-argument
     * constructor leaves it at 0.
     */
    int factsId,categoryId,isFavourite;
    String factsContent;

    /**
     * Leaves the ints at 0 and factsContent null until the setters run.
     */
    public Facts() {
    }

    public Facts(int factsId, int categoryId, int isFavourite, String factsContent) {
        this.factsId = factsId;
        this.categoryId = categoryId;
        this.isFavourite = isFavourite;
        this.factsContent = factsContent;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getFactsContent() {
        return factsContent;
    }

    public int getFactsId() {
        return factsId;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setFactsContent(String factsContent) {
        this.factsContent = factsContent;
    }

    public void setFactsId(int factsId) {
        this.factsId = factsId;
    }

    /**
     * Accepts any int, and no range such as 0 or 1 is enforced.
     */
    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }
}
