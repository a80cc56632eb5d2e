/*
 * Holds four string values with plain getters and setters. The fields have no access modifier, so
 * code in the same package can read or change them directly without the accessors.
 */
package com.priratec.letukoo.bean;

public class VipPriceBean {

    String viphot;
    String viporiginal;
    String vipprice;
    String viptype;

    public String getViphot() {
        return viphot;
    }

    public String getViporiginal() {
        return viporiginal;
    }

    public String getVipprice() {
        return vipprice;
    }

    public String getViptype() {
        return viptype;
    }

    public void setViphot(String viphot) {
        this.viphot = viphot;
    }

    public void setViporiginal(String viporiginal) {
        this.viporiginal = viporiginal;
    }

    public void setVipprice(String vipprice) {
        this.vipprice = vipprice;
    }

    public void setViptype(String viptype) {
        this.viptype = viptype;
    }
}
