/*
 * Result of creating a note group, holding only gid as one long in the Parcel; both read paths and
 * writeToParcel use that single slot.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateNoteGroupResult implements Parcelable {
    public long gid;

    public CreateNoteGroupResult() {}

    protected CreateNoteGroupResult(Parcel in) {
        this.gid = in.readLong();
    }

    /**
     * Overwrites gid on an existing instance; the Parcel must be positioned at a value written by
     * writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        this.gid = in.readLong();
    }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(this.gid);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<CreateNoteGroupResult> CREATOR =new Creator<CreateNoteGroupResult>() {
        @Override
        public CreateNoteGroupResult createFromParcel(Parcel source) {
            return new CreateNoteGroupResult(source);
        }

        @Override
        public CreateNoteGroupResult[] newArray(int size) {
            return new CreateNoteGroupResult[size];
        }
    };
    
}
