/*
 * Carries the group id of an admin change, readable by getter and parcelled as one Gson JSON
 * string. readFromParcel copies group_id from a temporary instance that Gson parses.
 */
package com.zalmevel.app.imlib.callback.result;

public class SetGroupAdminResult implements android.os.Parcelable {
    /**
     * There is no setter; besides readFromParcel, only reflection can set it.
     */
    private long group_id;
    public SetGroupAdminResult() {
    }
    public long getGroup_id() {
        return group_id;
    }

    protected SetGroupAdminResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        SetGroupAdminResult o = new com.google.gson.Gson().fromJson(source.readString(), SetGroupAdminResult.class);
        // A JSON string without group_id leaves this at 0.
        this.group_id = o.group_id;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Writes the private field too, since Gson reads fields reflectively.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SetGroupAdminResult> CREATOR = new Creator<SetGroupAdminResult>() {
        @Override
        public SetGroupAdminResult createFromParcel(android.os.Parcel source) {
            return new SetGroupAdminResult(source);
        }
        @Override
        public SetGroupAdminResult[] newArray(int size) {
            return new SetGroupAdminResult[size];
        }
    };
}
