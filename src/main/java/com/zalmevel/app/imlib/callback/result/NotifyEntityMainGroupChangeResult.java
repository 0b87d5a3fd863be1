/*
 * Parcelable with no fields whose parcel form is a single Gson JSON string. The CREATOR routes
 * through the protected constructor to readFromParcel, which must read exactly the one string that
 * writeToParcel wrote.
 */
package com.zalmevel.app.imlib.callback.result;

public class NotifyEntityMainGroupChangeResult implements android.os.Parcelable {
    public NotifyEntityMainGroupChangeResult() {
    }

    protected NotifyEntityMainGroupChangeResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        NotifyEntityMainGroupChangeResult o = new com.google.gson.Gson().fromJson(source.readString(), NotifyEntityMainGroupChangeResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Uses a fresh Gson on each call, so writes share no serializer state.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyEntityMainGroupChangeResult> CREATOR = new Creator<NotifyEntityMainGroupChangeResult>() {
        @Override
        public NotifyEntityMainGroupChangeResult createFromParcel(android.os.Parcel source) {
            return new NotifyEntityMainGroupChangeResult(source);
        }
        @Override
        public NotifyEntityMainGroupChangeResult[] newArray(int size) {
            // Sizes typed arrays for Parcel; each slot starts null.
            return new NotifyEntityMainGroupChangeResult[size];
        }
    };
}
