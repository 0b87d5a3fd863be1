/*
 * Parcelable without fields. writeToParcel stores the object as one JSON string, and
 * createFromParcel reads that string back through the protected Parcel constructor and
 * readFromParcel, so the writer and reader must stay paired.
 */
package com.zalmevel.app.imlib.callback.result;

public class NotifyASyncHomeSessionResult implements android.os.Parcelable {
    public NotifyASyncHomeSessionResult() {
    }

    protected NotifyASyncHomeSessionResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        NotifyASyncHomeSessionResult o = new com.google.gson.Gson().fromJson(source.readString(), NotifyASyncHomeSessionResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Gson serializes every non-transient field, so any field added later is carried without
        // changing this method.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyASyncHomeSessionResult> CREATOR = new Creator<NotifyASyncHomeSessionResult>() {
        @Override
        public NotifyASyncHomeSessionResult createFromParcel(android.os.Parcel source) {
            return new NotifyASyncHomeSessionResult(source);
        }
        @Override
        public NotifyASyncHomeSessionResult[] newArray(int size) {
            // Parcel uses this to size typed arrays; all slots start null.
            return new NotifyASyncHomeSessionResult[size];
        }
    };
}
