/*
 * Parcelable reply type that declares no fields; it travels between processes as one Gson JSON
 * string.
 */
package com.zalmevel.app.imlib.callback.result;

public class DelSysMsgResult implements android.os.Parcelable {
    public DelSysMsgResult() {
    }

    protected DelSysMsgResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        DelSysMsgResult o = new com.google.gson.Gson().fromJson(source.readString(), DelSysMsgResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // One string is written, and the constructor's readFromParcel reads exactly one string, so
        // the Parcel stays aligned.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Binder Stubs use CREATOR to rebuild the object, and newArray returns an array of nulls.
     */
    public static final Creator<DelSysMsgResult> CREATOR = new Creator<DelSysMsgResult>() {
        @Override
        public DelSysMsgResult createFromParcel(android.os.Parcel source) {
            return new DelSysMsgResult(source);
        }
        @Override
        public DelSysMsgResult[] newArray(int size) {
            return new DelSysMsgResult[size];
        }
    };
}
