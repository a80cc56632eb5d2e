/*
 * Holds a check-in result: per-day detail, a list of daily credit tasks, user info and wallet
 * info, each read and replaced through a getter and setter pair.
 */
package com.priratec.letukoo.network.checkIn;

import com.priratec.letukoo.bean.DailyCreditTask;
import com.priratec.letukoo.network.wallet.WalletInfo;

import java.util.ArrayList;

public class CheckInResponse {
    CheckinDetail checkinDetail;
    /**
     * Starts as an empty list, so the getter returns a list rather than null until the setter
     * replaces it; the setter can still store null.
     */
    ArrayList<DailyCreditTask> dailyCreditTask=new ArrayList<>();
    CheckInUserInfo userInfo;
    WalletInfo walletInfo;

    public CheckinDetail getCheckinDetail() {
        return checkinDetail;
    }

    public ArrayList<DailyCreditTask> getDailyCreditTask() {
        return dailyCreditTask;
    }

    public CheckInUserInfo getUserInfo() {
        return userInfo;
    }

    public WalletInfo getWalletInfo() {
        return walletInfo;
    }

    public void setCheckinDetail(CheckinDetail checkinDetail) {
        this.checkinDetail = checkinDetail;
    }

    public void setDailyCreditTask(ArrayList<DailyCreditTask> dailyCreditTask) {
        this.dailyCreditTask = dailyCreditTask;
    }

    public void setUserInfo(CheckInUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setWalletInfo(WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
    }
}
