/*
 * Carries no fields, yet as a Parcelable it still writes one Gson JSON string and reads one back.
 * The read therefore consumes exactly what writeToParcel wrote and keeps the parcel position in
 * step.
 */
package com.zalmevel.app.imlib.model;

public class MsgSl implements android.os.Parcelable {
    public MsgSl() {
    }

    protected MsgSl(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        MsgSl o = new com.google.gson.Gson().fromJson(source.readString(), MsgSl.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgSl> CREATOR = new Creator<MsgSl>() {
        @Override
        public MsgSl createFromParcel(android.os.Parcel source) {
            return new MsgSl(source);
        }
        @Override
        public MsgSl[] newArray(int size) {
            return new MsgSl[size];
        }
    };
}
