/*
 * Bean with eight fields (ext, h, nm, s, src, sysid, w, id) that passes through a Parcel as one
 * Gson JSON string. writeToParcel serialises all of them. The Parcel constructor calls
 * readFromParcel, which parses the string into a temporary RelatedItem and copies each field, so a
 * field added later must be copied there as well.
 */
package com.zalmevel.app.imlib.domain;

public class RelatedItem implements android.os.Parcelable {
    private String ext;
    private int h;
    private String nm;
    private String s;
    private String src;
    private String sysid;
    private int w;
    /**
     * id is an Object with a setter and no getter. Whatever it holds is still written by Gson and
     * copied back in readFromParcel.
     */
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
    public void setExt(String ext) {
        this.ext = ext;
    }
    public void setH(int h) {
        this.h = h;
    }
    public void setId(Object id) {
        this.id = id;
    }
    public void setNm(String nm) {
        this.nm = nm;
    }
    public void setS(String s) {
        this.s = s;
    }
    public void setSrc(String src) {
        this.src = src;
    }
    public void setSysid(String sysid) {
        this.sysid = sysid;
    }
    public void setW(int w) {
        this.w = w;
    }

    protected RelatedItem(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // A JSON member missing from the string leaves the temporary's field at its default, and
        // that default is what gets copied.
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
