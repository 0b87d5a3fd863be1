/*
 * Parcelable result wrapping a message, status and fail flags, and a nested OutUserRule. Both
 * booleans travel as bytes 1 or 0, and each reader turns any nonzero byte back into true.
 */
package com.zalmevel.app.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OutUserRuleResult implements Parcelable {

    public String msg;
    public boolean status;
    public OutUserRule data;
    public boolean fail;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
        dest.writeByte(status ? (byte) 1 : (byte) 0);
        // writeParcelable records the nested object's class name before its fields, so the readers
        // pass OutUserRule's class loader to resolve it; a null data is written as a null marker
        // and comes back as null.
        dest.writeParcelable(data, flags);
        dest.writeByte(fail ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        msg = source.readString();
        status = source.readByte() != 0;
        data = source.readParcelable(OutUserRule.class.getClassLoader());
        fail = source.readByte() != 0;
    }

    public OutUserRuleResult() {
    }

    protected OutUserRuleResult(Parcel in) {
        msg = in.readString();
        status = in.readByte() != 0;
        data = in.readParcelable(OutUserRule.class.getClassLoader());
        fail = in.readByte() != 0;
    }

    public static final Creator<OutUserRuleResult> CREATOR = new Creator<OutUserRuleResult>() {
        @Override
        public OutUserRuleResult createFromParcel(Parcel source) {
            return new OutUserRuleResult(source);
        }

        @Override
        public OutUserRuleResult[] newArray(int size) {
            return new OutUserRuleResult[size];
        }
    };
}
