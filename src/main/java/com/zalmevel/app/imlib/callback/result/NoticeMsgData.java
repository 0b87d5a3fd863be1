/*
 * Field-less Parcelable that travels as a single Gson JSON string. The CREATOR builds instances
 * through the protected constructor, which hands the parcel to readFromParcel.
 */
package com.zalmevel.app.imlib.callback.result;

public class NoticeMsgData implements android.os.Parcelable {
    public NoticeMsgData() {
    }

    protected NoticeMsgData(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        NoticeMsgData o = new com.google.gson.Gson().fromJson(source.readString(), NoticeMsgData.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // With no fields, Gson writes an empty JSON object, which is still one string for
        // readFromParcel to consume.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    public static final Creator<NoticeMsgData> CREATOR = new Creator<NoticeMsgData>() {
        @Override
        public NoticeMsgData createFromParcel(android.os.Parcel source) {
            return new NoticeMsgData(source);
        }
        @Override
        public NoticeMsgData[] newArray(int size) {
            return new NoticeMsgData[size];
        }
    };
}
