package com.zalmevel.app.imlib.callback.result;

/**
 * A result type with no fields that can be parcelled. Its Parcel form is one Gson JSON string:
 * writeToParcel writes it, and CREATOR builds instances through the protected constructor, which
 * passes the parcel to readFromParcel.
 */
public class WithdrawHistoryResult implements android.os.Parcelable {
    public WithdrawHistoryResult() {
    }

    protected WithdrawHistoryResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        WithdrawHistoryResult o = new com.google.gson.Gson().fromJson(source.readString(), WithdrawHistoryResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The only parcel entry is the Gson JSON of the instance's non-static fields, and
        // readFromParcel must read that same single string.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WithdrawHistoryResult> CREATOR = new Creator<WithdrawHistoryResult>() {
        @Override
        public WithdrawHistoryResult createFromParcel(android.os.Parcel source) {
            return new WithdrawHistoryResult(source);
        }
        @Override
        public WithdrawHistoryResult[] newArray(int size) {
            return new WithdrawHistoryResult[size];
        }
    };
}
