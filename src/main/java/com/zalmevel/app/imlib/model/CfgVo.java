/*
 * Holds a switch state and notice text, both kept as strings, as a Parcelable. Its only
 * constructor takes a Parcel and delegates to readFromParcel. Code outside this package and its
 * subclasses therefore gets instances only through CREATOR, and the read order lives in
 * readFromParcel alone.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CfgVo implements Parcelable{

    private String onoff; // 开启状态
    private String notice; // 公告文字内容

    public String getOnoff() {
        return onoff;
    }

    public void setOnoff(String onoff) {
        this.onoff = onoff;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // onoff is written before notice, and readFromParcel reads them in that same order.
        dest.writeString(this.onoff);
        dest.writeString(this.notice);
    }

    protected CfgVo(Parcel in) {
        // Delegating here keeps one read order for both construction and in-place refill.
        readFromParcel(in);
    }

    public void readFromParcel(Parcel source) {
        this.onoff = source.readString();
        this.notice = source.readString();
    }

    public static final Creator<com.zalmevel.app.imlib.model.CfgVo> CREATOR = new Creator<CfgVo>() {
        @Override
        public CfgVo createFromParcel(Parcel source) {
            return new CfgVo(source);
        }

        @Override
        public CfgVo[] newArray(int size) {
            return new CfgVo[size];
        }
    };
}
