/*
 * Carries an author list, related items, a string and two loosely typed values, and crosses
 * Android parcels as a single Gson JSON string. readFromParcel parses that string into a temporary
 * object and copies all five fields back.
 */
package com.zalmevel.app.imlib.model;

public class NoticeAno implements android.os.Parcelable {
    private java.util.List<com.zalmevel.app.imlib.model.Aus> aus;
    /**
     * Declared as Object, so Gson picks the type when reading: a JSON number comes back as a
     * Double and a JSON object as a map, so a value set as 5 reads back as 5.0 after a parcel
     * round trip.
     */
    private Object groupId;
    private String v;
    private Object aid;
    /**
     * Gson uses the declared element type to rebuild each RelatedItem from the JSON.
     */
    private java.util.List<com.zalmevel.app.imlib.domain.RelatedItem> related;
    public NoticeAno() {
    }
    public java.util.List<com.zalmevel.app.imlib.model.Aus> getAus() {
        return aus;
    }
    public Object getGroupId() {
        return groupId;
    }
    public String getV() {
        return v;
    }
    public void setAid(Object aid) {
        this.aid = aid;
    }
    /**
     * Accepts only an ArrayList, though the field and getter use List.
     */
    public void setAus(java.util.ArrayList<com.zalmevel.app.imlib.model.Aus> aus) {
        this.aus = aus;
    }
    public void setGroupId(Object groupId) {
        this.groupId = groupId;
    }
    public void setRelated(java.util.List<com.zalmevel.app.imlib.domain.RelatedItem> related) {
        this.related = related;
    }
    public void setV(String v) {
        this.v = v;
    }

    protected NoticeAno(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        NoticeAno o = new com.google.gson.Gson().fromJson(source.readString(), NoticeAno.class);
        this.aus = o.aus;
        this.groupId = o.groupId;
        this.v = o.v;
        this.aid = o.aid;
        this.related = o.related;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoticeAno> CREATOR = new Creator<NoticeAno>() {
        @Override
        public NoticeAno createFromParcel(android.os.Parcel source) {
            return new NoticeAno(source);
        }
        @Override
        public NoticeAno[] newArray(int size) {
            return new NoticeAno[size];
        }
    };
}
