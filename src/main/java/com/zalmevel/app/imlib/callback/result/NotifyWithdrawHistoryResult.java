/*
 * Carries no fields, yet still round-trips through a Parcel as one Gson JSON string. writeToParcel
 * writes it, and readFromParcel reads it through the CREATOR and protected constructor.
 */
package com.zalmevel.app.imlib.callback.result;

public class NotifyWithdrawHistoryResult implements android.os.Parcelable {
    public NotifyWithdrawHistoryResult() {
    }

    protected NotifyWithdrawHistoryResult(android.os.Parcel in) {
        // Takes the same read path as calling readFromParcel on an existing instance.
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        NotifyWithdrawHistoryResult o = new com.google.gson.Gson().fromJson(source.readString(), NotifyWithdrawHistoryResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        // Zero, since nothing special like a file descriptor is written.
        return 0;
    }

    public static final Creator<NotifyWithdrawHistoryResult> CREATOR = new Creator<NotifyWithdrawHistoryResult>() {
        @Override
        public NotifyWithdrawHistoryResult createFromParcel(android.os.Parcel source) {
            return new NotifyWithdrawHistoryResult(source);
        }
        @Override
        public NotifyWithdrawHistoryResult[] newArray(int size) {
            return new NotifyWithdrawHistoryResult[size];
        }
    };
}
