/*
 * System settings bag (marks, type, do-not-disturb and top status, auto clear, enable flags)
 * carried across a Parcel as one Gson JSON string of all twelve fields. Several fields are
 * Object-typed, so they keep whatever JSON type Gson gives them. disturbStatus and topStatus are
 * ints with getters only, while autoClear, enable, notDisturb and setTop have setters.
 */
package com.zalmevel.app.imlib.domain;

public class SysInfo implements android.os.Parcelable {
    public Object defmark;
    public String gtype;
    public Object ignore;
    public Object jumpAll;
    public String mark;
    public Object typeIds;
    private int disturbStatus;
    private int topStatus;
    private Object autoClear;
    private Object enable;
    private Object notDisturb;
    private Object setTop;
    public SysInfo() {
    }
    public int getDisturbStatus() {
        return disturbStatus;
    }
    public int getTopStatus() {
        return topStatus;
    }
    /**
     * Returns the raw Object rather than a boolean, so callers must check its type before treating
     * it as true or false.
     */
    public Object isAutoClear() {
        return autoClear;
    }
    public void setAutoClear(Object autoClear) {
        this.autoClear = autoClear;
    }
    public void setEnable(Object enable) {
        this.enable = enable;
    }
    public void setNotDisturb(Object notDisturb) {
        this.notDisturb = notDisturb;
    }
    public void setSetTop(Object setTop) {
        this.setTop = setTop;
    }

    protected SysInfo(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Builds a temporary SysInfo from the string and copies every field, private ones
        // included, so this copy list must match the field list.
        SysInfo o = new com.google.gson.Gson().fromJson(source.readString(), SysInfo.class);
        this.defmark = o.defmark;
        this.gtype = o.gtype;
        this.ignore = o.ignore;
        this.jumpAll = o.jumpAll;
        this.mark = o.mark;
        this.typeIds = o.typeIds;
        this.disturbStatus = o.disturbStatus;
        this.topStatus = o.topStatus;
        this.autoClear = o.autoClear;
        this.enable = o.enable;
        this.notDisturb = o.notDisturb;
        this.setTop = o.setTop;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysInfo> CREATOR = new Creator<SysInfo>() {
        @Override
        public SysInfo createFromParcel(android.os.Parcel source) {
            return new SysInfo(source);
        }
        @Override
        public SysInfo[] newArray(int size) {
            return new SysInfo[size];
        }
    };
}
