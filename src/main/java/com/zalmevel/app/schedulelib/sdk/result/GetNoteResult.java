/*
 * Wraps a single NoteData for the get-note reply as a nested Parcelable written with its class
 * name.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.sdk.model.NoteData;

public class GetNoteResult implements Parcelable {
    public NoteData data;

    public GetNoteResult() {}

    protected GetNoteResult(Parcel in) {
        // Uses NoteData's class loader to resolve the written class name; a null data field
        // round-trips as null.
        this.data = in.readParcelable(NoteData.class.getClassLoader());
    }

    public void readFromParcel(Parcel in) {
        this.data = in.readParcelable(NoteData.class.getClassLoader());
    }

    /**
     * flags are forwarded to NoteData's writeToParcel.
     */
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<GetNoteResult> CREATOR =new Creator<GetNoteResult>() {
        @Override
        public GetNoteResult createFromParcel(Parcel source) {
            return new GetNoteResult(source);
        }

        @Override
        public GetNoteResult[] newArray(int size) {
            return new GetNoteResult[size];
        }
    };
    
}
