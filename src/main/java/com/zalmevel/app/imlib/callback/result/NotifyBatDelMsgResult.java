/*
 * A data-less Parcelable whose parcel form is one Gson JSON string. writeToParcel writes it, and
 * it is read back when the CREATOR calls the protected constructor.
 */
package com.zalmevel.app.imlib.callback.result;

public class NotifyBatDelMsgResult implements android.os.Parcelable {
    public NotifyBatDelMsgResult() {
    }

    protected NotifyBatDelMsgResult(android.os.Parcel in) {
        // Reading is delegated so the same logic serves both construction and readFromParcel on an
        // existing object.
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        NotifyBatDelMsgResult o = new com.google.gson.Gson().fromJson(source.readString(), NotifyBatDelMsgResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        // Zero because nothing like a file descriptor is written.
        return 0;
    }

    public static final Creator<NotifyBatDelMsgResult> CREATOR = new Creator<NotifyBatDelMsgResult>() {
        @Override
        public NotifyBatDelMsgResult createFromParcel(android.os.Parcel source) {
            return new NotifyBatDelMsgResult(source);
        }
        @Override
        public NotifyBatDelMsgResult[] newArray(int size) {
            return new NotifyBatDelMsgResult[size];
        }
    };
}
