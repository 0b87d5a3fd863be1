package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings of a group about to be created, edited on the new-group settings screen and handed
 * back to its caller.
 */
public class CreateGroupParam implements Parcelable {

    /** Name the new group gets. */
    public String name;

    public CreateGroupParam() {
    }

    protected CreateGroupParam(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreateGroupParam> CREATOR = new Creator<CreateGroupParam>() {
        @Override
        public CreateGroupParam createFromParcel(Parcel in) {
            return new CreateGroupParam(in);
        }

        @Override
        public CreateGroupParam[] newArray(int size) {
            return new CreateGroupParam[size];
        }
    };
}
