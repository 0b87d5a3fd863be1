/*
 * Bundles a message entity, a format, a mod value, a string and two loosely typed values, read
 * only through getters. It crosses parcels as one Gson JSON string, which readFromParcel parses
 * and copies back field by field.
 */
package com.zalmevel.app.imlib.model;

public class SysDataValue implements android.os.Parcelable {
    private com.zalmevel.app.imlib.model.MsgEntity et;
    private com.zalmevel.app.imlib.model.MsgFmt fmt;
    /**
     * group and type are Object, so Gson rebuilds each as a String, Double, Boolean, list or map
     * depending on the JSON value, not as the type first stored.
     */
    private Object group;
    private com.zalmevel.app.imlib.model.ModDataValue mod;
    private String t;
    private Object type;
    public SysDataValue() {
    }
    public com.zalmevel.app.imlib.model.MsgEntity getEt() {
        return et;
    }
    public com.zalmevel.app.imlib.model.MsgFmt getFmt() {
        return fmt;
    }
    public Object getGroup() {
        return group;
    }
    public com.zalmevel.app.imlib.model.ModDataValue getMod() {
        return mod;
    }
    public String getT() {
        return t;
    }
    public Object getType() {
        return type;
    }

    protected SysDataValue(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Gson rebuilds the nested MsgEntity, MsgFmt and ModDataValue from their fields, not
        // through any Parcelable code of theirs.
        SysDataValue o = new com.google.gson.Gson().fromJson(source.readString(), SysDataValue.class);
        this.et = o.et;
        this.fmt = o.fmt;
        this.group = o.group;
        this.mod = o.mod;
        this.t = o.t;
        this.type = o.type;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysDataValue> CREATOR = new Creator<SysDataValue>() {
        @Override
        public SysDataValue createFromParcel(android.os.Parcel source) {
            return new SysDataValue(source);
        }
        @Override
        public SysDataValue[] newArray(int size) {
            return new SysDataValue[size];
        }
    };
}
