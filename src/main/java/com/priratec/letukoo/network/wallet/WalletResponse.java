/*
 * Pairs a sales count, kept as a String, with a WalletInfo that holds the balance and totals.
 */
package com.priratec.letukoo.network.wallet;

public class WalletResponse {
    String salesCount;
    WalletInfo walletInfo;

    public String getSalesCount() {
        return salesCount;
    }

    public WalletInfo getWalletInfo() {
        return walletInfo;
    }

    public void setSalesCount(String salesCount) {
        this.salesCount = salesCount;
    }

    public void setWalletInfo(WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
    }
}
