/*
 * Holds one task record. It has a task day, then a limit, a time value and an amount for each of
 * the Impres, Clik and Down kinds, plus a total coin value. It also carries three per-kind lists,
 * a TaskStatus list and a TaskInfo. The class only stores and returns what it is given: no value
 * is derived from another, and no range or consistency between limits, amounts and list contents
 * is checked.
 */
package com.zentetec.solution.facts.model;

import java.util.ArrayList;

public class Application {
    /**
     * All seven ints stay 0 when the no-argument constructor is used and no setter is called.
     */
    int taskDay,maxImpres,maxClik,maxDown,timeImpres,timeClik,timeDown;

    /**
     * Floats keep about seven significant digits, so large coin totals lose precision here.
     */
    float amountImpres,amountClik,amountDown,totalCoin;

    /**
     * The list references are stored as passed, not copied, so changes made through the caller's
     * list or through a getter's result show up in this object.
     */
    ArrayList<TaskStatus> arrayListTaskStatus;

    ArrayList<Impres> arrayListImpres;

    ArrayList<Clik> arrayListClik;

    ArrayList<Down> arrayListDown;

    /**
     * Stays null unless it is passed to the full constructor or set through setTaskInfo.
     */
    TaskInfo taskInfo;

    /**
     * Leaves every field at its Java default (0, 0f or null), and callers fill it through the
     * setters.
     */
    public Application() {
    }

    /**
     * The parameter order differs from the field declarations: the Impres, Clik and Down lists
     * come before arrayListTaskStatus, and taskInfo is last. Swapping two same-typed ints or
     * floats compiles silently, so argument order matters.
     */
    public Application(int taskDay, int maxImpres, int maxClik, int maxDown, int timeImpres, int timeClik, int timeDown, float amountImpres, float amountClik, float amountDown, float totalCoin, ArrayList<Impres> arrayListImpres, ArrayList<Clik> arrayListClik, ArrayList<Down> arrayListDown, ArrayList<TaskStatus> arrayListTaskStatus, TaskInfo taskInfo) {
        this.taskDay = taskDay;
        this.maxImpres = maxImpres;
        this.maxClik = maxClik;
        this.maxDown = maxDown;
        this.timeImpres = timeImpres;
        this.timeClik = timeClik;
        this.timeDown = timeDown;
        this.amountImpres = amountImpres;
        this.amountClik = amountClik;
        this.amountDown = amountDown;
        this.totalCoin = totalCoin;
        this.arrayListImpres = arrayListImpres;
        this.arrayListClik = arrayListClik;
        this.arrayListDown = arrayListDown;
        this.arrayListTaskStatus = arrayListTaskStatus;
        this.taskInfo = taskInfo;
    }

    public float getAmountClik() {
        return amountClik;
    }

    public float getAmountDown() {
        return amountDown;
    }

    public float getAmountImpres() {
        return amountImpres;
    }

    /**
     * Returns the stored list itself, or null if none was ever supplied.
     */
    public ArrayList<Clik> getArrayListClik() {
        return arrayListClik;
    }

    public ArrayList<Down> getArrayListDown() {
        return arrayListDown;
    }

    public ArrayList<Impres> getArrayListImpres() {
        return arrayListImpres;
    }

    public ArrayList<TaskStatus> getArrayListTaskStatus() {
        return arrayListTaskStatus;
    }

    public int getMaxClik() {
        return maxClik;
    }

    public int getMaxDown() {
        return maxDown;
    }

    public int getMaxImpres() {
        return maxImpres;
    }

    public int getTaskDay() {
        return taskDay;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public int getTimeClik() {
        return timeClik;
    }

    public int getTimeDown() {
        return timeDown;
    }

    public int getTimeImpres() {
        return timeImpres;
    }

    /**
     * Returned exactly as stored, with no link to the per-kind amounts.
     */
    public float getTotalCoin() {
        return totalCoin;
    }

    public void setAmountClik(float amountClik) {
        this.amountClik = amountClik;
    }

    public void setAmountDown(float amountDown) {
        this.amountDown = amountDown;
    }

    public void setAmountImpres(float amountImpres) {
        this.amountImpres = amountImpres;
    }

    /**
     * Stores the caller's list reference, so the caller and this object share one list afterwards.
     */
    public void setArrayListClik(ArrayList<Clik> arrayListClik) {
        this.arrayListClik = arrayListClik;
    }

    public void setArrayListDown(ArrayList<Down> arrayListDown) {
        this.arrayListDown = arrayListDown;
    }

    public void setArrayListImpres(ArrayList<Impres> arrayListImpres) {
        this.arrayListImpres = arrayListImpres;
    }

    public void setArrayListTaskStatus(ArrayList<TaskStatus> arrayListTaskStatus) {
        this.arrayListTaskStatus = arrayListTaskStatus;
    }

    public void setMaxClik(int maxClik) {
        this.maxClik = maxClik;
    }

    public void setMaxDown(int maxDown) {
        this.maxDown = maxDown;
    }

    public void setMaxImpres(int maxImpres) {
        this.maxImpres = maxImpres;
    }

    public void setTaskDay(int taskDay) {
        this.taskDay = taskDay;
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setTimeClik(int timeClik) {
        this.timeClik = timeClik;
    }

    public void setTimeDown(int timeDown) {
        this.timeDown = timeDown;
    }

    public void setTimeImpres(int timeImpres) {
        this.timeImpres = timeImpres;
    }

    public void setTotalCoin(float totalCoin) {
        this.totalCoin = totalCoin;
    }
}
