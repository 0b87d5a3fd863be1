/*
 * Packs five string fields into a parcel and unpacks them through CREATOR and the protected
 * constructor; NoteData nests it with writeParcelable.
 */
package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a schedule or note was created from (module, conversation, matter, employee, tenant).
 */
public class OfficeSource implements Parcelable {
    public String module;
    public String conversation;
    public String matter;
    public String employeeId;
    public String tenantName;

    public OfficeSource() {
    }

    protected OfficeSource(Parcel in) {
        readFromParcel(in);
    }

    /**
     * All five fields are strings, so reading in a different order than writeToParcel would not
     * fail but would put values in the wrong fields, such as module receiving the tenant name.
     */
    public void readFromParcel(Parcel in) {
        module = in.readString();
        conversation = in.readString();
        matter = in.readString();
        employeeId = in.readString();
        tenantName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.module);
        dest.writeString(this.conversation);
        dest.writeString(this.matter);
        dest.writeString(this.employeeId);
        dest.writeString(this.tenantName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Found by name when NoteData calls readParcelable, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<OfficeSource> CREATOR = new Creator<OfficeSource>() {
        @Override
        public OfficeSource createFromParcel(Parcel source) {
            return new OfficeSource(source);
        }

        @Override
        public OfficeSource[] newArray(int size) {
            return new OfficeSource[size];
        }
    };
}
