/*
 * Parcelable subtype of CityInfoBean whose CREATOR rebuilds a CityBean, so reading it back from a
 * Parcel or Intent extra gives this type rather than the parent.
 */
package com.priratec.letukoo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的省/市/区（在选择页之间经 Intent 传递）：CityInfoBean 的一项，只用 id 和 name
 */
public class CityBean extends CityInfoBean {

    public CityBean() {
    }

    protected CityBean(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CityBean> CREATOR = new Parcelable.Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            return new CityBean(source);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };
}
