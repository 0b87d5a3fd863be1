/*
 * A result object with no fields of its own that can cross process boundaries as a Parcelable. Its
 * whole content goes through a Parcel as one Gson JSON string. writeToParcel produces that string,
 * and CREATOR builds instances through the protected constructor, which reads the string back via
 * readFromParcel.
 */
package com.zalmevel.app.imlib.callback.result;

public class SysGroupMarkUnreadByMsgIdResult implements android.os.Parcelable {
    public SysGroupMarkUnreadByMsgIdResult() {
    }

    protected SysGroupMarkUnreadByMsgIdResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        SysGroupMarkUnreadByMsgIdResult o = new com.google.gson.Gson().fromJson(source.readString(), SysGroupMarkUnreadByMsgIdResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Gson serializes the instance's non-static fields, so the parcel holds exactly one string
        // entry.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysGroupMarkUnreadByMsgIdResult> CREATOR = new Creator<SysGroupMarkUnreadByMsgIdResult>() {
        @Override
        public SysGroupMarkUnreadByMsgIdResult createFromParcel(android.os.Parcel source) {
            // CREATOR is the hook Parcel uses to rebuild the object, and it always goes through
            // the protected constructor.
            return new SysGroupMarkUnreadByMsgIdResult(source);
        }
        @Override
        public SysGroupMarkUnreadByMsgIdResult[] newArray(int size) {
            return new SysGroupMarkUnreadByMsgIdResult[size];
        }
    };
}
