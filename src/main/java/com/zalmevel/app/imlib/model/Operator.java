/*
 * Declares no fields, so writeToParcel writes the Gson JSON of an empty object, and readFromParcel
 * reads that one string back to keep the parcel's read position in step; the parsed result carries
 * nothing to copy.
 */
package com.zalmevel.app.imlib.model;

public class Operator implements android.os.Parcelable {
    public Operator() {
    }

    protected Operator(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        Operator o = new com.google.gson.Gson().fromJson(source.readString(), Operator.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to create instances from a parcel and typed arrays for batches.
     */
    public static final Creator<Operator> CREATOR = new Creator<Operator>() {
        @Override
        public Operator createFromParcel(android.os.Parcel source) {
            return new Operator(source);
        }
        @Override
        public Operator[] newArray(int size) {
            return new Operator[size];
        }
    };
}
