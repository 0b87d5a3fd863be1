/*
 * A result type with no fields that can travel through a Parcel. It is parcelled as one Gson JSON
 * string: writeToParcel writes it, and CREATOR builds instances via the protected constructor,
 * which lets readFromParcel read that string.
 */
package com.zalmevel.app.imlib.callback.result;

public class SysMsgMarkReadByTaskIdResult implements android.os.Parcelable {
    public SysMsgMarkReadByTaskIdResult() {
    }

    protected SysMsgMarkReadByTaskIdResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        SysMsgMarkReadByTaskIdResult o = new com.google.gson.Gson().fromJson(source.readString(), SysMsgMarkReadByTaskIdResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Writes the Gson JSON of the instance's non-static fields as the only parcel entry, which
        // readFromParcel then reads back.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysMsgMarkReadByTaskIdResult> CREATOR = new Creator<SysMsgMarkReadByTaskIdResult>() {
        @Override
        public SysMsgMarkReadByTaskIdResult createFromParcel(android.os.Parcel source) {
            return new SysMsgMarkReadByTaskIdResult(source);
        }
        @Override
        public SysMsgMarkReadByTaskIdResult[] newArray(int size) {
            // Parcel uses this when unmarshalling arrays, and the entries start null.
            return new SysMsgMarkReadByTaskIdResult[size];
        }
    };
}
