/*
 * Holds the text body of a message: the string v plus many optional parts, each with a getter and
 * setter. The parts include string maps, the aus list, a TxtAttri, a nested MsgSource, lists of
 * MsgTxtV and MsgLc entries, an int total and a CuUser. It crosses component boundaries as a
 * Parcelable that stores the whole object tree as one Gson JSON string. readFromParcel parses that
 * string into a temporary MsgTxt and copies all 26 fields. Only v can be set through a
 * constructor; everything else stays null or 0 until a setter runs or a parcel fills it.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Text body of a message: the text (v), its i18n template id and values, mentions (aus) and the other text attributes.
 */
public class MsgTxt implements Parcelable {
    private String v;
    private String id18n;
    private String i18n;
    private java.util.Map<String, String> kvs;
    /**
     * The field is declared as ArrayList rather than List, so Gson builds an ArrayList when
     * parsing and setAus must be given one.
     */
    private java.util.ArrayList<Aus> aus;
    private TxtAttri attr;
    private String bt;
    private String etype;
    private java.util.Map<String, String> g;
    private java.util.Map<String, String> iu;
    private java.util.Map<String, String> u;
    private JvsData jvs;
    private String k;
    private String t;
    /**
     * Gson reads the map value type from this generic declaration, so lk values come back as
     * LkItem objects rather than raw maps; the same holds for skv values and Skv.
     */
    private java.util.Map<String, LkItem> lk;
    private OriginSender ou;
    /**
     * MsgSource holds its own MsgTxt in st, so one text can nest another. Gson serialises that
     * chain recursively, so the chain must never lead back to an object already in it.
     */
    private MsgSource sc;
    private java.util.Map<String, Skv> skv;
    /**
     * Entries are parsed as MsgTxtV objects, using the element type from this declaration.
     */
    private java.util.List<MsgTxtV> cb;
    private String gid;
    private String id;
    /**
     * MsgLc has only a three-argument constructor. Gson builds MsgLc objects from JSON without
     * calling it, so their fields come only from the parsed text.
     */
    private java.util.List<MsgLc> lc;
    private String m;
    private String ot;
    /**
     * An int, so it reads back as 0 when the JSON lacks it, where the other fields read back as
     * null.
     */
    private int total;
    private CuUser user;

    public MsgTxt() {
    }

    /**
     * Only v is set; every other field stays null and total stays 0.
     */
    public MsgTxt(String v) {
        this.v = v;
    }

    protected MsgTxt(Parcel in) {
        readFromParcel(in);
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getId18n() {
        return id18n;
    }

    public void setId18n(String id18n) {
        this.id18n = id18n;
    }

    public String getI18n() {
        return i18n;
    }

    public void setI18n(String i18n) {
        this.i18n = i18n;
    }

    public java.util.Map<String, String> getKvs() {
        return kvs;
    }

    public void setKvs(java.util.Map<String, String> kvs) {
        this.kvs = kvs;
    }

    public java.util.ArrayList<Aus> getAus() {
        return aus;
    }

    public void setAus(java.util.ArrayList<Aus> aus) {
        this.aus = aus;
    }

    public TxtAttri getAttr() {
        return attr;
    }

    public void setAttr(TxtAttri attr) {
        this.attr = attr;
    }

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public String getEtype() {
        return etype;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }

    public java.util.Map<String, String> getG() {
        return g;
    }

    public void setG(java.util.Map<String, String> g) {
        this.g = g;
    }

    public java.util.Map<String, String> getIu() {
        return iu;
    }

    public void setIu(java.util.Map<String, String> iu) {
        this.iu = iu;
    }

    public java.util.Map<String, String> getU() {
        return u;
    }

    public void setU(java.util.Map<String, String> u) {
        this.u = u;
    }

    public JvsData getJvs() {
        return jvs;
    }

    public void setJvs(JvsData jvs) {
        this.jvs = jvs;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public java.util.Map<String, LkItem> getLk() {
        return lk;
    }

    public void setLk(java.util.Map<String, LkItem> lk) {
        this.lk = lk;
    }

    public OriginSender getOu() {
        return ou;
    }

    public void setOu(OriginSender ou) {
        this.ou = ou;
    }

    public MsgSource getSc() {
        return sc;
    }

    public void setSc(MsgSource sc) {
        this.sc = sc;
    }

    public java.util.Map<String, Skv> getSkv() {
        return skv;
    }

    public void setSkv(java.util.Map<String, Skv> skv) {
        this.skv = skv;
    }

    public java.util.List<MsgTxtV> getCb() {
        return cb;
    }

    public void setCb(java.util.List<MsgTxtV> cb) {
        this.cb = cb;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public java.util.List<MsgLc> getLc() {
        return lc;
    }

    public void setLc(java.util.List<MsgLc> lc) {
        this.lc = lc;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getOt() {
        return ot;
    }

    public void setOt(String ot) {
        this.ot = ot;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public CuUser getUser() {
        return user;
    }

    public void setUser(CuUser user) {
        this.user = user;
    }

    /**
     * Gson rebuilds each nested map, list and object, so after a round trip the fields hold new
     * objects with the same content, not the written instances. A field added to the class must
     * also be copied here, or it is dropped on every read.
     */
    public void readFromParcel(Parcel source) {
        MsgTxt o = new Gson().fromJson(source.readString(), MsgTxt.class);
        this.v = o.v;
        this.id18n = o.id18n;
        this.i18n = o.i18n;
        this.kvs = o.kvs;
        this.aus = o.aus;
        this.attr = o.attr;
        this.bt = o.bt;
        this.etype = o.etype;
        this.g = o.g;
        this.iu = o.iu;
        this.u = o.u;
        this.jvs = o.jvs;
        this.k = o.k;
        this.t = o.t;
        this.lk = o.lk;
        this.ou = o.ou;
        this.sc = o.sc;
        this.skv = o.skv;
        this.cb = o.cb;
        this.gid = o.gid;
        this.id = o.id;
        this.lc = o.lc;
        this.m = o.m;
        this.ot = o.ot;
        this.total = o.total;
        this.user = o.user;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson walks the whole object tree here, including sc and any MsgTxt nested in it, and
        // leaves null fields out of the JSON.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to rebuild MsgTxt objects from a parcel; it goes through
     * the protected constructor and readFromParcel.
     */
    public static final Creator<MsgTxt> CREATOR = new Creator<MsgTxt>() {
        @Override
        public MsgTxt createFromParcel(Parcel source) {
            return new MsgTxt(source);
        }

        @Override
        public MsgTxt[] newArray(int size) {
            return new MsgTxt[size];
        }
    };
}
