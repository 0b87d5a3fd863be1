/*
 * Holds three string fields, id, sid and ext1, which are written to and read from a Parcel in
 * declaration order. Rules keeps a list of these.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RuleNode implements Parcelable {

    public String id;

    public String sid;

    public String ext1;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.sid);
        dest.writeString(this.ext1);
    }

    /**
     * Refills this instance in place and must read in the order writeToParcel writes. Each string
     * may come back null if it was written as null.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.sid = source.readString();
        this.ext1 = source.readString();
    }

    public RuleNode() {
    }

    /**
     * CREATOR's entry point. It repeats the reads of readFromParcel rather than calling it, so
     * both need the same edits.
     */
    protected RuleNode(Parcel in) {
        this.id = in.readString();
        this.sid = in.readString();
        this.ext1 = in.readString();
    }

    public static final Creator<RuleNode> CREATOR = new Creator<RuleNode>() {
        @Override
        public RuleNode createFromParcel(Parcel source) {
            return new RuleNode(source);
        }

        @Override
        public RuleNode[] newArray(int size) {
            return new RuleNode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
