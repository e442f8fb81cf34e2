/*
 * Plain mutable holder for one category's id, name and fact count, filled through setters after
 * the no-argument constructor. Nothing here checks or derives values.
 */
package com.zentetec.solution.facts.model;

/**
 * One row of the Category table: its id, name and number of facts.
 */
public class Category
{
    int categoryId,categoryNumOfRecords;
    String categoryName;

    /**
     * The fields start at 0 and null until the setters run.
     */
    public Category() {
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryNumOfRecords() {
        return categoryNumOfRecords;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryNumOfRecords(int categoryNumOfRecords) {
        this.categoryNumOfRecords = categoryNumOfRecords;
    }
}
