/*
 * Field-less Parcelable stored as a single Gson JSON string. The CREATOR's createFromParcel goes
 * through the protected constructor to readFromParcel to read it.
 */
package com.zalmevel.app.imlib.callback.result;

public class RepeatMsgResult implements android.os.Parcelable {
    public RepeatMsgResult() {
    }

    protected RepeatMsgResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        RepeatMsgResult o = new com.google.gson.Gson().fromJson(source.readString(), RepeatMsgResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // One writeString per object, matched by one readString on the reading side.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RepeatMsgResult> CREATOR = new Creator<RepeatMsgResult>() {
        @Override
        public RepeatMsgResult createFromParcel(android.os.Parcel source) {
            return new RepeatMsgResult(source);
        }
        @Override
        public RepeatMsgResult[] newArray(int size) {
            // For Parcel's typed arrays; entries start null.
            return new RepeatMsgResult[size];
        }
    };
}
