/*
 * Marks one mention inside a text as the range from start to end that points at an AtTarget, along
 * with a readStatus int. The object crosses a Parcel as one Gson JSON string that includes the
 * nested AtTarget. readFromParcel copies the parsed fields onto this instance.
 */
package com.zalmevel.app.imlib.domain;

public class AtLink implements android.os.Parcelable {
    public com.zalmevel.app.imlib.domain.AtTarget atTarget;
    public int end;
    public int readStatus;
    public int start;
    public AtLink(AtTarget atTarget, int start, int end) {
        this.atTarget = atTarget;
        this.start = start;
        this.end = end;
    }
    public AtLink() {
    }

    protected AtLink(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // The parsed object is only a temporary, and each of its four fields is copied over. A new
        // field left out of this list would come back at its default value.
        AtLink o = new com.google.gson.Gson().fromJson(source.readString(), AtLink.class);
        this.atTarget = o.atTarget;
        this.end = o.end;
        this.readStatus = o.readStatus;
        this.start = o.start;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AtLink> CREATOR = new Creator<AtLink>() {
        @Override
        public AtLink createFromParcel(android.os.Parcel source) {
            return new AtLink(source);
        }
        @Override
        public AtLink[] newArray(int size) {
            return new AtLink[size];
        }
    };
}
