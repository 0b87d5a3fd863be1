/*
 * Wraps a single id string that is read through a getter and carried across parcels as one Gson
 * JSON string; readFromParcel parses that string into a temporary TkId and copies its id.
 */
package com.zalmevel.app.imlib.model;

public class TkId implements android.os.Parcelable {
    /**
     * There is no setter, so outside this class the id can be set only by reflection, such as
     * Gson's parsing.
     */
    private String id;
    public TkId() {
    }
    public String getId() {
        return id;
    }

    protected TkId(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        TkId o = new com.google.gson.Gson().fromJson(source.readString(), TkId.class);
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

    public static final Creator<TkId> CREATOR = new Creator<TkId>() {
        @Override
        public TkId createFromParcel(android.os.Parcel source) {
            return new TkId(source);
        }
        @Override
        public TkId[] newArray(int size) {
            return new TkId[size];
        }
    };
}
