/*
 * Result of syncing note groups: a list of NoteGroupData parcelled as a typed list and rebuilt
 * with NoteGroupData.CREATOR.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;

import java.util.List;

public class SyncAllNoteGroupsResult implements Parcelable {
	public List<NoteGroupData> datas;

    public SyncAllNoteGroupsResult() {}

    protected SyncAllNoteGroupsResult(Parcel in) {
        // The element CREATOR is required because writeTypedList stores no class names; a null
        // list written as -1 comes back as null, not as an empty list.
        this.datas = in.createTypedArrayList(NoteGroupData.CREATOR);
    }

    public void readFromParcel(Parcel in) {
        this.datas = in.createTypedArrayList(NoteGroupData.CREATOR);
    }

    /**
     * This must stay the only write, to match the single read in each reader.
     */
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeTypedList(this.datas);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<SyncAllNoteGroupsResult> CREATOR =new Creator<SyncAllNoteGroupsResult>() {
        @Override
        public SyncAllNoteGroupsResult createFromParcel(Parcel source) {
            return new SyncAllNoteGroupsResult(source);
        }

        @Override
        public SyncAllNoteGroupsResult[] newArray(int size) {
            return new SyncAllNoteGroupsResult[size];
        }
    };
    
}
