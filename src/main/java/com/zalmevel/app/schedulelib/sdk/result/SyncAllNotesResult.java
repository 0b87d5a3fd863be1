/*
 * Result of syncing notes: a list of NoteData, an end_flag int and a ser_uc long, parcelled in
 * that order. The Parcel constructor and readFromParcel must mirror writeToParcel exactly.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.sdk.model.NoteData;

import java.util.List;

public class SyncAllNotesResult implements Parcelable {
    public List<NoteData> datas;
    public int end_flag;
    public long ser_uc;

    public SyncAllNotesResult() {}

    protected SyncAllNotesResult(Parcel in) {
        // The list comes first; its count prefix tells createTypedArrayList how many NoteData to
        // read before end_flag and ser_uc follow.
        this.datas = in.createTypedArrayList(NoteData.CREATOR);
        this.end_flag = in.readInt();
        this.ser_uc = in.readLong();
    }

    public void readFromParcel(Parcel in) {
        this.datas = in.createTypedArrayList(NoteData.CREATOR);
        this.end_flag = in.readInt();
        this.ser_uc = in.readLong();
    }

    /**
     * Adding a field means appending a write here and adding matching reads at the same position
     * in both readers.
     */
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeTypedList(this.datas);
        dest.writeInt(this.end_flag);
        dest.writeLong(this.ser_uc);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<SyncAllNotesResult> CREATOR =new Creator<SyncAllNotesResult>() {
        @Override
        public SyncAllNotesResult createFromParcel(Parcel source) {
            return new SyncAllNotesResult(source);
        }

        @Override
        public SyncAllNotesResult[] newArray(int size) {
            return new SyncAllNotesResult[size];
        }
    };
    
}
