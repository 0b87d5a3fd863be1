/*
 * Holds the entity body of a message as string fields plus a nested MsgEntityUps, with plain
 * getters and setters. It moves between Android components as a Parcelable that puts its whole
 * state into the parcel as one JSON string. writeToParcel serialises the object with Gson.
 * readFromParcel parses that string back into a temporary MsgEntity and copies each field across.
 * CREATOR builds new instances through the protected Parcel constructor, which hands off to
 * readFromParcel.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Entity (document, task...) body of a message: id, title, name, type, module name, icon, url and the entity template fields.
 */
public class MsgEntity implements Parcelable {
    private String id;
    private String t;
    private String nm;
    private String tp;
    private String mn;
    private String ic;
    private String url;
    private String etype;
    private String ht;
    private String hu;
    private String me;
    /**
     * Gson serialises and parses this nested object along with the rest of the entity, so
     * MsgEntityUps needs no Parcelable code of its own.
     */
    private MsgEntityUps ups;
    private String lt;
    private String pu;

    public MsgEntity() {
    }

    /**
     * Only id, t, nm and tp are set; the other ten fields, ups included, stay null.
     */
    public MsgEntity(String id, String t, String nm, String tp) {
        this.id = id;
        this.t = t;
        this.nm = nm;
        this.tp = tp;
    }

    protected MsgEntity(Parcel in) {
        readFromParcel(in);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEtype() {
        return etype;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }

    public String getHt() {
        return ht;
    }

    public void setHt(String ht) {
        this.ht = ht;
    }

    public String getHu() {
        return hu;
    }

    public void setHu(String hu) {
        this.hu = hu;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public MsgEntityUps getUps() {
        return ups;
    }

    public void setUps(MsgEntityUps ups) {
        this.ups = ups;
    }

    public String getLt() {
        return lt;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public String getPu() {
        return pu;
    }

    public void setPu(String pu) {
        this.pu = pu;
    }

    /**
     * This expects the single JSON string that writeToParcel wrote. Parsing into a temporary
     * object lets an existing instance be refilled in place. A field added to the class must also
     * be copied here, or it is lost on every parcel round trip.
     */
    public void readFromParcel(Parcel source) {
        MsgEntity o = new Gson().fromJson(source.readString(), MsgEntity.class);
        this.id = o.id;
        this.t = o.t;
        this.nm = o.nm;
        this.tp = o.tp;
        this.mn = o.mn;
        this.ic = o.ic;
        this.url = o.url;
        this.etype = o.etype;
        this.ht = o.ht;
        this.hu = o.hu;
        this.me = o.me;
        this.ups = o.ups;
        this.lt = o.lt;
        this.pu = o.pu;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes each non-null field under its Java field name, so renaming a field changes
        // the parcel format. Null fields are left out and read back as null.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<MsgEntity> CREATOR = new Creator<MsgEntity>() {
        @Override
        public MsgEntity createFromParcel(Parcel source) {
            return new MsgEntity(source);
        }

        @Override
        public MsgEntity[] newArray(int size) {
            return new MsgEntity[size];
        }
    };
}
