/*
 * Holds a private list of MsgDataCcValue, reachable only through getCc and setCc, and moves it
 * through a Parcel as a typed list. The Parcel constructor calls readFromParcel, so the read logic
 * lives in one place.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Sc implements Parcelable {

    private List<MsgDataCcValue> scc;

    public Sc() {
    }

    protected Sc(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel source) {
        // Needs MsgDataCcValue.CREATOR because writeTypedList stores no class names. A null list
        // that was written comes back as null.
        this.scc = source.createTypedArrayList(MsgDataCcValue.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.scc);
    }

    public static final Creator<Sc> CREATOR = new Creator<Sc>() {
        @Override
        public Sc createFromParcel(Parcel source) {
            return new Sc(source);
        }

        @Override
        public Sc[] newArray(int size) {
            return new Sc[size];
        }
    };

    public List<MsgDataCcValue> getCc() {
        return scc;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through getCc.
     */
    public void setCc(List<MsgDataCcValue> ccValue) {
        this.scc = ccValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
