/*
 * Bundles three strings (t, key, id18n) into a Parcelable. The Parcel constructor repeats the
 * reads in readFromParcel instead of calling it, so all three methods must keep the order t, key,
 * id18n.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplicantButton implements Parcelable {
    public String t;
    public String key;
    public String id18n;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order t, key, id18n must match both readFromParcel and the protected Parcel
        // constructor, because both read positionally.
        dest.writeString(this.t);
        dest.writeString(this.key);
        dest.writeString(this.id18n);
    }

    public void readFromParcel(Parcel source) {
        this.t = source.readString();
        this.key = source.readString();
        this.id18n = source.readString();
    }

    public ApplicantButton() {
    }

    /**
     * Duplicates readFromParcel line for line. A change in field order must be applied here as
     * well.
     */
    protected ApplicantButton(Parcel in) {
        this.t = in.readString();
        this.key = in.readString();
        this.id18n = in.readString();
    }

    public static final Creator<ApplicantButton> CREATOR = new Creator<ApplicantButton>() {
        @Override
        public ApplicantButton createFromParcel(Parcel source) {
            return new ApplicantButton(source);
        }

        @Override
        public ApplicantButton[] newArray(int size) {
            return new ApplicantButton[size];
        }
    };
}
