/*
 * City entry that can hold a nested list of child entries of the same type, so one object can
 * describe a tree. It can be passed between Android components through Parcelable. A static helper
 * looks up an entry in a list by its exact name.
 */
package com.priratec.letukoo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CityInfoBean implements Parcelable  {
    private String id;
    private String name;
    private ArrayList<CityInfoBean> cityList;

    public CityInfoBean() {
    }


    /**
     * Linear scan that returns the first entry whose name equals cityName. Any exception, such as
     * one from a null list or a null cityName, is swallowed and gives null, the same result as no
     * match.
     */
    public static CityInfoBean findCity(List<CityInfoBean> list, String cityName){
        try {
            for (int index = 0; index < list.size(); index++) {
                CityInfoBean cityInfo = list.get(index);
                if (cityName.equals(cityInfo.getName())) {
                    return cityInfo;
                }
            }
        }catch (Exception e){
            ;
        }
        return null;
    }

    public ArrayList<CityInfoBean> getCityList() {
        return cityList;
    }

    public String getId() {
        // Null id and null name are reported as empty strings, so callers of these two getters
        // never receive null.
        if (id == null) {
            return "";
        }
        return id;
    }

    public String getName() {
        if (name == null) {
            return "";
        }
        return name;
    }

    public void setCityList(ArrayList<CityInfoBean> cityList) {
        this.cityList = cityList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, or fields will
        // be read into the wrong slots.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeTypedList(this.cityList);
    }

    protected CityInfoBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Child entries are rebuilt through this class's own CREATOR, which also reads each
        // child's children in turn.
        this.cityList = in.createTypedArrayList(CityInfoBean.CREATOR);
    }

    public static final Parcelable.Creator<CityInfoBean> CREATOR = new Parcelable.Creator<CityInfoBean>() {
        @Override
        public CityInfoBean createFromParcel(Parcel source) {
            return new CityInfoBean(source);
        }

        @Override
        public CityInfoBean[] newArray(int size) {
            return new CityInfoBean[size];
        }
    };
}
