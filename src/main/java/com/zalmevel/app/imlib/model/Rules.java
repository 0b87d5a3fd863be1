/*
 * Holds an int type and an ArrayList of RuleNode and moves them through a Parcel, type first.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Rules implements Parcelable {

    public int type;
    public ArrayList<RuleNode> rules;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // writeList writes each element together with its type and class name, so reading needs
        // RuleNode's class loader to turn them back into RuleNode objects.
        dest.writeList(this.rules);
    }

    public void readFromParcel(Parcel source) {
        this.type = source.readInt();
        // A fresh list is created before readList, which appends into it. After any read, rules is
        // therefore a new list object and never null.
        this.rules = new ArrayList<RuleNode>();
        source.readList(this.rules, RuleNode.class.getClassLoader());
    }

    public Rules() {
    }

    protected Rules(Parcel in) {
        this.type = in.readInt();
        this.rules = new ArrayList<RuleNode>();
        in.readList(this.rules, RuleNode.class.getClassLoader());
    }

    public static final Creator<Rules> CREATOR = new Creator<Rules>() {
        @Override
        public Rules createFromParcel(Parcel source) {
            return new Rules(source);
        }

        @Override
        public Rules[] newArray(int size) {
            return new Rules[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
