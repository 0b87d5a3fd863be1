/*
 * Serialises a note, including a typed list of attachments and a nested source object, into a
 * Binder parcel and restores it. The protected constructor used by CREATOR just calls
 * readFromParcel, so both directions share one field order that writeToParcel must match exactly.
 */
package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A note on the sync channel. status 1 = deleted on the server.
 */
public class NoteData implements Parcelable {
    public long nid;
    public String name;
    public String content;
    public int status;
    public int finish;
    public long sid;
    public long update_tm;
    public long create_tm;
    public long gid;
    public List<FileData> files;
    public OfficeSource officeSource;
    public String extend;
    public long cli_nid;

    public NoteData() {
    }

    protected NoteData(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        nid = in.readLong();
        name = in.readString();
        content = in.readString();
        status = in.readInt();
        finish = in.readInt();
        sid = in.readLong();
        update_tm = in.readLong();
        create_tm = in.readLong();
        gid = in.readLong();
        // Pairs with writeTypedList; a null files list comes back as null, not as an empty list,
        // and each element is rebuilt by FileData.CREATOR.
        files = in.createTypedArrayList(FileData.CREATOR);
        // Needs a class loader because writeParcelable stores the class name before the object; a
        // null officeSource round-trips as null.
        officeSource = in.readParcelable(OfficeSource.class.getClassLoader());
        extend = in.readString();
        cli_nid = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.nid);
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeInt(this.status);
        dest.writeInt(this.finish);
        dest.writeLong(this.sid);
        dest.writeLong(this.update_tm);
        dest.writeLong(this.create_tm);
        dest.writeLong(this.gid);
        dest.writeTypedList(this.files);
        // The caller's flags are passed on to the nested object.
        dest.writeParcelable(this.officeSource, flags);
        dest.writeString(this.extend);
        dest.writeLong(this.cli_nid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoteData> CREATOR = new Creator<NoteData>() {
        @Override
        public NoteData createFromParcel(Parcel source) {
            return new NoteData(source);
        }

        @Override
        public NoteData[] newArray(int size) {
            return new NoteData[size];
        }
    };
}
