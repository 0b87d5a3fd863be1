/*
 * Parcelable with nothing to carry. writeToParcel writes one JSON string from Gson, and
 * readFromParcel reads it; readFromParcel is reached from the CREATOR through the protected
 * constructor.
 */
package com.zalmevel.app.imlib.callback.result;

public class NotifySetGroupTopMsgResult implements android.os.Parcelable {
    public NotifySetGroupTopMsgResult() {
    }

    protected NotifySetGroupTopMsgResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        NotifySetGroupTopMsgResult o = new com.google.gson.Gson().fromJson(source.readString(), NotifySetGroupTopMsgResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Gson walks the class reflectively, so new fields join the JSON with no change here.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifySetGroupTopMsgResult> CREATOR = new Creator<NotifySetGroupTopMsgResult>() {
        @Override
        public NotifySetGroupTopMsgResult createFromParcel(android.os.Parcel source) {
            return new NotifySetGroupTopMsgResult(source);
        }
        @Override
        public NotifySetGroupTopMsgResult[] newArray(int size) {
            // Typed array for Parcel; every entry is null until filled.
            return new NotifySetGroupTopMsgResult[size];
        }
    };
}
