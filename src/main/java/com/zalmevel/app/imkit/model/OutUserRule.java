/*
 * Parcelable holder of three strings, rule, type and tips. writeToParcel, the Parcel constructor
 * used by CREATOR and readFromParcel all handle them in that order.
 */
package com.zalmevel.app.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OutUserRule implements Parcelable{

    public String rule;

    public String type;

    public String tips;


    public static final Creator<OutUserRule> CREATOR = new Creator<OutUserRule>() {
        @Override
        public OutUserRule createFromParcel(Parcel in) {
            return new OutUserRule(in);
        }

        @Override
        public OutUserRule[] newArray(int size) {
            return new OutUserRule[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rule);
        dest.writeString(type);
        dest.writeString(tips);
    }

    /**
     * Refills an existing instance. It must read in the same order that writeToParcel writes,
     * because Parcel values carry no field names.
     */
    public void readFromParcel(Parcel source) {
        rule = source.readString();
        type = source.readString();
        tips = source.readString();
    }

    public OutUserRule() {
    }

    protected OutUserRule(Parcel in) {
        rule = in.readString();
        type = in.readString();
        tips = in.readString();
    }
}
