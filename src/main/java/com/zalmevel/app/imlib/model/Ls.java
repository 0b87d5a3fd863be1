/*
 * Carries a single int, show, read through its getter, and crosses a Parcel as one Gson JSON
 * string. readFromParcel parses that string into a temporary Ls and copies show across. A missing
 * key leaves show at 0.
 */
package com.zalmevel.app.imlib.model;

public class Ls implements android.os.Parcelable {
    private int show;
    public Ls() {
    }
    public int getShow() {
        return show;
    }

    protected Ls(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        Ls o = new com.google.gson.Gson().fromJson(source.readString(), Ls.class);
        this.show = o.show;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Ls> CREATOR = new Creator<Ls>() {
        @Override
        public Ls createFromParcel(android.os.Parcel source) {
            return new Ls(source);
        }
        @Override
        public Ls[] newArray(int size) {
            return new Ls[size];
        }
    };
}
