package com.zalmevel.app.imlib.model;

public class Rmsg implements android.os.Parcelable {
    private String rcon;
    private java.util.ArrayList<com.zalmevel.app.imlib.model.Aus> aus;
    private String display;
    private Object ex;
    private String f;
    private String fname;
    private com.zalmevel.app.imlib.model.User fuser;
    private String groupId;
    private String id;
    private String mt;
    private String oid;
    private String t;
    private String tf;
    private String time;
    private com.zalmevel.app.imlib.model.TkId tk;
    public Rmsg() {
    }
    public String getRcon() {
        return rcon;
    }
    public void setAus(java.util.ArrayList<com.zalmevel.app.imlib.model.Aus> a0) {
        this.aus = a0;
    }
    public void setDisplay(String a0) {
        this.display = a0;
    }
    public void setEx(Object a0) {
        this.ex = a0;
    }
    public void setF(String a0) {
        this.f = a0;
    }
    public void setFname(String a0) {
        this.fname = a0;
    }
    public void setFuser(com.zalmevel.app.imlib.model.User a0) {
        this.fuser = a0;
    }
    public void setGroupId(String a0) {
        this.groupId = a0;
    }
    public void setId(String a0) {
        this.id = a0;
    }
    public void setMt(String a0) {
        this.mt = a0;
    }
    public void setOid(String a0) {
        this.oid = a0;
    }
    public void setRcon(String a0) {
        this.rcon = a0;
    }
    public void setT(String a0) {
        this.t = a0;
    }
    public void setTf(String a0) {
        this.tf = a0;
    }
    public void setTime(String a0) {
        this.time = a0;
    }
    public void setTk(com.zalmevel.app.imlib.model.TkId a0) {
        this.tk = a0;
    }

    protected Rmsg(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        Rmsg o = new com.google.gson.Gson().fromJson(source.readString(), Rmsg.class);
        this.rcon = o.rcon;
        this.aus = o.aus;
        this.display = o.display;
        this.ex = o.ex;
        this.f = o.f;
        this.fname = o.fname;
        this.fuser = o.fuser;
        this.groupId = o.groupId;
        this.id = o.id;
        this.mt = o.mt;
        this.oid = o.oid;
        this.t = o.t;
        this.tf = o.tf;
        this.time = o.time;
        this.tk = o.tk;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Rmsg> CREATOR = new Creator<Rmsg>() {
        @Override
        public Rmsg createFromParcel(android.os.Parcel source) {
            return new Rmsg(source);
        }
        @Override
        public Rmsg[] newArray(int size) {
            return new Rmsg[size];
        }
    };
}
