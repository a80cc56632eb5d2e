/*
 * Row of income detail: an avatar path, a name, a time and an amount, all held as strings.
 */
package com.priratec.letukoo.bean;

public class InComeDetailBean {
    String incomeHeadPath;
    String incomeName;
    String incomeTime;
    /**
     * The amount is text, so any sum or sort by value needs a parse first.
     */
    String incomeValue;

    public String getIncomeHeadPath() {
        return incomeHeadPath;
    }

    public String getIncomeName() {
        return incomeName;
    }

    public String getIncomeTime() {
        return incomeTime;
    }

    public String getIncomeValue() {
        return incomeValue;
    }

    public void setIncomeHeadPath(String incomeHeadPath) {
        this.incomeHeadPath = incomeHeadPath;
    }

    public void setIncomeName(String incomeName) {
        this.incomeName = incomeName;
    }

    public void setIncomeTime(String incomeTime) {
        this.incomeTime = incomeTime;
    }

    public void setIncomeValue(String incomeValue) {
        this.incomeValue = incomeValue;
    }
}
