/*
 * Wraps a single NoteGroupData for the get-note-group reply, parcelling it as a nested Parcelable.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;

public class GetNoteGroupResult implements Parcelable {
    public NoteGroupData data;

    public GetNoteGroupResult() {}

    protected GetNoteGroupResult(Parcel in) {
        // readParcelable needs NoteGroupData's class loader to resolve the class name that
        // writeParcelable wrote; a null written there reads back as null.
        this.data = in.readParcelable(NoteGroupData.class.getClassLoader());
    }

    public void readFromParcel(Parcel in) {
        this.data = in.readParcelable(NoteGroupData.class.getClassLoader());
    }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        // flags are passed through to NoteGroupData's own writeToParcel.
        dest.writeParcelable(this.data, flags);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<GetNoteGroupResult> CREATOR =new Creator<GetNoteGroupResult>() {
        @Override
        public GetNoteGroupResult createFromParcel(Parcel source) {
            return new GetNoteGroupResult(source);
        }

        @Override
        public GetNoteGroupResult[] newArray(int size) {
            return new GetNoteGroupResult[size];
        }
    };
    
}
