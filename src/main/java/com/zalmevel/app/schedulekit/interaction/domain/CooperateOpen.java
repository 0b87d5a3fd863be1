package com.zalmevel.app.schedulekit.interaction.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the schedule module screen is opened for: the page (schedule list or memo) and the id of an item to show.
 */
public class CooperateOpen implements Parcelable {
    public String page;
    public long id;

    public CooperateOpen() {
    }

    protected CooperateOpen(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        page = in.readString();
        id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.page);
        dest.writeLong(this.id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CooperateOpen> CREATOR = new Creator<CooperateOpen>() {
        @Override
        public CooperateOpen createFromParcel(Parcel source) {
            return new CooperateOpen(source);
        }

        @Override
        public CooperateOpen[] newArray(int size) {
            return new CooperateOpen[size];
        }
    };
}
