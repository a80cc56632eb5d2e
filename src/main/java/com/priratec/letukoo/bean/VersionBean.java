/*
 * Holds four values with plain getters and setters: two strings and two ints. The ints stay 0 and
 * the strings stay null until their setters run.
 */
package com.priratec.letukoo.bean;

public class VersionBean {

    private String desc;
    private String downloadUrl;
    private int    minUseVer;
    private int    svrVer;

    public String getDesc() {
        return desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getMinUseVer() {
        return minUseVer;
    }

    public int getSvrVer() {
        return svrVer;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMinUseVer(int minUseVer) {
        this.minUseVer = minUseVer;
    }

    public void setSvrVer(int svrVer) {
        this.svrVer = svrVer;
    }
}
