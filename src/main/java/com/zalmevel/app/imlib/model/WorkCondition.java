/*
 * Declares no fields, so its parcel form is just the Gson JSON of an empty object; readFromParcel
 * reads that one string back, so later reads from the same parcel start where this object's data
 * ends.
 */
package com.zalmevel.app.imlib.model;

public class WorkCondition implements android.os.Parcelable {
    public WorkCondition() {
    }

    protected WorkCondition(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        WorkCondition o = new com.google.gson.Gson().fromJson(source.readString(), WorkCondition.class);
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
     * The creator Android uses to rebuild instances and allocate arrays.
     */
    public static final Creator<WorkCondition> CREATOR = new Creator<WorkCondition>() {
        @Override
        public WorkCondition createFromParcel(android.os.Parcel source) {
            return new WorkCondition(source);
        }
        @Override
        public WorkCondition[] newArray(int size) {
            return new WorkCondition[size];
        }
    };
}
