/*
 * Carries the result of a payment check: a status code, a message, the user's age, the amount
 * already paid and the amount still allowed this month, visitor and app-access flags, and a
 * real-name check status. Each value sits in a private field behind a plain getter and setter.
 * Until a setter runs, each field keeps its Java default of 0, 0.0, false or null.
 */
package com.netease.npsdk.sh.heartbeat.bean;

public class PayCheckResponse {
    private int status;
    private String message;
    private int age;
    /**
     * Amounts are doubles, so fractional sums and comparisons are subject to binary rounding.
     */
    private double paidAmount;
    private double monthCanPayAmount;
    private boolean visitor;
    private int realCheckStatus;
    private boolean appAccessFlag;

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getAge() {
        return this.age;
    }

    /**
     * No setter checks its range; a negative age or amount is stored exactly as given.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public double getPaidAmount() {
        return this.paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public double getMonthCanPayAmount() {
        return this.monthCanPayAmount;
    }

    public void setMonthCanPayAmount(double monthCanPayAmount) {
        this.monthCanPayAmount = monthCanPayAmount;
    }

    public boolean isVisitor() {
        return this.visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public int getRealCheckStatus() {
        return this.realCheckStatus;
    }

    public void setRealCheckStatus(int realCheckStatus) {
        this.realCheckStatus = realCheckStatus;
    }

    public boolean isAppAccessFlag() {
        return appAccessFlag;
    }

    public void setAppAccessFlag(boolean appAccessFlag) {
        this.appAccessFlag = appAccessFlag;
    }
}
