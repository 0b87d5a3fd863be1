/*
 * Result of creating a note: nid and time, parcelled as two longs in that order.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateNoteResult implements Parcelable {
    public long nid;
    public long time;

    public CreateNoteResult() {}

    /**
     * Reads nid before time to match writeToParcel. Swapping the two reads would silently exchange
     * the values, since both are longs and nothing in the stream tells them apart.
     */
    protected CreateNoteResult(Parcel in) {
        this.nid = in.readLong();
        this.time = in.readLong();
    }

    public void readFromParcel(Parcel in) {
        this.nid = in.readLong();
        this.time = in.readLong();
    }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(this.nid);
        dest.writeLong(this.time);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<CreateNoteResult> CREATOR =new Creator<CreateNoteResult>() {
        @Override
        public CreateNoteResult createFromParcel(Parcel source) {
            return new CreateNoteResult(source);
        }

        @Override
        public CreateNoteResult[] newArray(int size) {
            return new CreateNoteResult[size];
        }
    };
    
}
