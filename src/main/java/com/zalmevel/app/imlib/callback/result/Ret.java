/*
 * Parcelable with no fields, written as one Gson JSON string and read back through the CREATOR,
 * the protected constructor and readFromParcel. It is distinct from the nested Ret inside the
 * group-square search result.
 */
package com.zalmevel.app.imlib.callback.result;

public class Ret implements android.os.Parcelable {
    public Ret() {
    }

    protected Ret(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        Ret o = new com.google.gson.Gson().fromJson(source.readString(), Ret.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        // There are no file descriptors, so zero.
        return 0;
    }

    public static final Creator<Ret> CREATOR = new Creator<Ret>() {
        @Override
        public Ret createFromParcel(android.os.Parcel source) {
            return new Ret(source);
        }
        @Override
        public Ret[] newArray(int size) {
            return new Ret[size];
        }
    };
}
