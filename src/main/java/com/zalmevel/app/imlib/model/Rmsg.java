/*
 * Holds a message record of fifteen fields, among them an author list, a User, a TkId and one
 * loosely typed value; setters fill it, and it crosses Android parcels as one Gson JSON string.
 * Writing serializes the whole object. The parcel constructor calls readFromParcel, which parses
 * the string into a temporary Rmsg and copies every field back, so any field added later must be
 * copied there too.
 */
package com.zalmevel.app.imlib.model;

public class Rmsg implements android.os.Parcelable {
    private String rcon;
    private java.util.ArrayList<com.zalmevel.app.imlib.model.Aus> aus;
    private String display;
    /**
     * Typed Object, so after a parcel round trip Gson hands back a map for a JSON object and a
     * Double for a number, not the type that was set.
     */
    private Object ex;
    private String f;
    private String fname;
    /**
     * The nested User and TkId go through Gson's field reflection here, not through their own
     * Parcelable code.
     */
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
    public void setAus(java.util.ArrayList<com.zalmevel.app.imlib.model.Aus> aus) {
        this.aus = aus;
    }
    public void setDisplay(String display) {
        this.display = display;
    }
    public void setEx(Object ex) {
        this.ex = ex;
    }
    public void setF(String f) {
        this.f = f;
    }
    public void setFname(String fname) {
        this.fname = fname;
    }
    public void setFuser(com.zalmevel.app.imlib.model.User fuser) {
        this.fuser = fuser;
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setMt(String mt) {
        this.mt = mt;
    }
    public void setOid(String oid) {
        this.oid = oid;
    }
    public void setRcon(String rcon) {
        this.rcon = rcon;
    }
    public void setT(String t) {
        this.t = t;
    }
    public void setTf(String tf) {
        this.tf = tf;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public void setTk(com.zalmevel.app.imlib.model.TkId tk) {
        this.tk = tk;
    }

    protected Rmsg(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Reads exactly one string and must change whenever writeToParcel's format does; null
        // fields are left out of Gson's JSON and come back null.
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
