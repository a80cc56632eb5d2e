/*
 * Holds three wallet amounts, the balance, the history total and today's total, as Strings, so
 * callers must parse them before doing arithmetic.
 */
package com.priratec.letukoo.network.wallet;

public class WalletInfo {
    /**
     * Kept as the text that was set, and null until then.
     */
    String balance;
    String historyTotalMoney;
    String todayTotalMoney;

    public String getBalance() {
        return balance;
    }

    public String getHistoryTotalMoney() {
        return historyTotalMoney;
    }

    public String getTodayTotalMoney() {
        return todayTotalMoney;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setHistoryTotalMoney(String historyTotalMoney) {
        this.historyTotalMoney = historyTotalMoney;
    }

    public void setTodayTotalMoney(String todayTotalMoney) {
        this.todayTotalMoney = todayTotalMoney;
    }
}
