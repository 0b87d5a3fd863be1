/*
 * Parcelable with no fields that travels through a Parcel as one Gson JSON string;
 * createFromParcel builds an instance through the protected constructor, whose readFromParcel
 * consumes that string.
 */
package com.zalmevel.app.imlib.domain;

public class WorkState implements android.os.Parcelable {
    public WorkState() {
    }

    protected WorkState(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        WorkState o = new com.google.gson.Gson().fromJson(source.readString(), WorkState.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // One string per object, so the reader must take exactly one string to keep later Parcel
        // values aligned.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkState> CREATOR = new Creator<WorkState>() {
        @Override
        public WorkState createFromParcel(android.os.Parcel source) {
            return new WorkState(source);
        }
        @Override
        public WorkState[] newArray(int size) {
            return new WorkState[size];
        }
    };
}
