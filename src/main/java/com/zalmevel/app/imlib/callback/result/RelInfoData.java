/*
 * Public group id, name and ext info for one related topic group, parcelled as one Gson JSON
 * string. readFromParcel parses a temporary instance and copies all three fields.
 */
package com.zalmevel.app.imlib.callback.result;

public class RelInfoData implements android.os.Parcelable {
    public long group_id;
    public String name;
    /**
     * ExtInfo travels inside this JSON, so Gson rebuilds it rather than ExtInfo's own code.
     */
    public ExtInfo ext;
    public RelInfoData() {
    }

    protected RelInfoData(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // When this object is embedded in another class's JSON, this method is not used; Gson
        // builds the object directly.
        RelInfoData o = new com.google.gson.Gson().fromJson(source.readString(), RelInfoData.class);
        this.group_id = o.group_id;
        this.name = o.name;
        this.ext = o.ext;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RelInfoData> CREATOR = new Creator<RelInfoData>() {
        @Override
        public RelInfoData createFromParcel(android.os.Parcel source) {
            return new RelInfoData(source);
        }
        @Override
        public RelInfoData[] newArray(int size) {
            return new RelInfoData[size];
        }
    };
}
