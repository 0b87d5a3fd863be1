/*
 * Carries a creatorCid, a flag, a list of instIds and uc across a Parcel, written and read back in
 * one fixed field order.
 */
package com.zalmevel.app.imlib.module.client.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetInstructInfoParams implements Parcelable {
    public String creatorCid;
    public int flag;
    public List<String> instIds;
    public int uc;

    public GetInstructInfoParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match readFromParcel and the Parcel constructor exactly; a
        // null creatorCid or a null instIds list is written as a marker and comes back as null.
        dest.writeString(this.creatorCid);
        dest.writeInt(this.flag);
        dest.writeStringList(this.instIds);
        dest.writeInt(this.uc);
    }

    public void readFromParcel(Parcel source) {
        this.creatorCid = source.readString();
        this.flag = source.readInt();
        this.instIds = source.createStringArrayList();
        this.uc = source.readInt();
    }

    /**
     * These are the same reading steps as readFromParcel, and CREATOR uses this constructor, so
     * any layout change has to be made in all three places.
     */
    protected GetInstructInfoParams(Parcel in) {
        this.creatorCid = in.readString();
        this.flag = in.readInt();
        this.instIds = in.createStringArrayList();
        this.uc = in.readInt();
    }

    public static final Parcelable.Creator<GetInstructInfoParams> CREATOR = new Parcelable.Creator<GetInstructInfoParams>() {
        @Override
        public GetInstructInfoParams createFromParcel(Parcel source) {
            return new GetInstructInfoParams(source);
        }

        @Override
        public GetInstructInfoParams[] newArray(int size) {
            return new GetInstructInfoParams[size];
        }
    };
}
