/*
 * Holds a list of WalletWithDraw entries.
 */
package com.priratec.letukoo.network.walletHistory;

import java.util.ArrayList;

public class WalletHistoryResponse {
    /**
     * Initialised empty, so the getter returns a list rather than null unless null is passed to
     * the setter.
     */
    ArrayList<WalletWithDraw> withdrawList=new ArrayList<>();

    public ArrayList<WalletWithDraw> getWithdrawList() {
        return withdrawList;
    }

    public void setWithdrawList(ArrayList<WalletWithDraw> withdrawList) {
        this.withdrawList = withdrawList;
    }
}
