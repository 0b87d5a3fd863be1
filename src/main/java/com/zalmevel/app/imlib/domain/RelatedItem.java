package com.zalmevel.app.imlib.domain;

public class RelatedItem implements android.os.Parcelable {
    private String ext;
    private int h;
    private String nm;
    private String s;
    private String src;
    private String sysid;
    private int w;
    private Object id;
    public RelatedItem() {
    }
    public String getExt() {
        return ext;
    }
    public int getH() {
        return h;
    }
    public String getNm() {
        return nm;
    }
    public String getS() {
        return s;
    }
    public String getSrc() {
        return src;
    }
    public String getSysid() {
        return sysid;
    }
    public int getW() {
        return w;
    }
    public void setExt(String a0) {
        this.ext = a0;
    }
    public void setH(int a0) {
        this.h = a0;
    }
    public void setId(Object a0) {
        this.id = a0;
    }
    public void setNm(String a0) {
        this.nm = a0;
    }
    public void setS(String a0) {
        this.s = a0;
    }
    public void setSrc(String a0) {
        this.src = a0;
    }
    public void setSysid(String a0) {
        this.sysid = a0;
    }
    public void setW(int a0) {
        this.w = a0;
    }

    protected RelatedItem(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        RelatedItem o = new com.google.gson.Gson().fromJson(source.readString(), RelatedItem.class);
        this.ext = o.ext;
        this.h = o.h;
        this.nm = o.nm;
        this.s = o.s;
        this.src = o.src;
        this.sysid = o.sysid;
        this.w = o.w;
        this.id = o.id;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RelatedItem> CREATOR = new Creator<RelatedItem>() {
        @Override
        public RelatedItem createFromParcel(android.os.Parcel source) {
            return new RelatedItem(source);
        }
        @Override
        public RelatedItem[] newArray(int size) {
            return new RelatedItem[size];
        }
    };
}
