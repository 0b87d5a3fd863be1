/*
 * A fieldless result passed between Android components as a Parcelable. The whole object travels
 * as one Gson JSON string: writeToParcel writes it, and CREATOR rebuilds it through the protected
 * constructor, which forwards to readFromParcel.
 */
package com.zalmevel.app.imlib.callback.result;

public class SysMsgMarkReadByMsgIdsResult implements android.os.Parcelable {
    public SysMsgMarkReadByMsgIdsResult() {
    }

    protected SysMsgMarkReadByMsgIdsResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        SysMsgMarkReadByMsgIdsResult o = new com.google.gson.Gson().fromJson(source.readString(), SysMsgMarkReadByMsgIdsResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Gson turns the instance's non-static fields into one JSON string, and that string is the
        // entire parcel content.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysMsgMarkReadByMsgIdsResult> CREATOR = new Creator<SysMsgMarkReadByMsgIdsResult>() {
        @Override
        public SysMsgMarkReadByMsgIdsResult createFromParcel(android.os.Parcel source) {
            // Parcel calls this to rebuild an object, so the constructor must consume the same
            // single string.
            return new SysMsgMarkReadByMsgIdsResult(source);
        }
        @Override
        public SysMsgMarkReadByMsgIdsResult[] newArray(int size) {
            return new SysMsgMarkReadByMsgIdsResult[size];
        }
    };
}
