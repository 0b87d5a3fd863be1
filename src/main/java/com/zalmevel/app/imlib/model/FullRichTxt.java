/*
 * Pairs a RangeImg with a RangeTxt and carries both across a Parcel as one Gson JSON string.
 */
package com.zalmevel.app.imlib.model;

public class FullRichTxt implements android.os.Parcelable {
    public com.zalmevel.app.imlib.model.RangeImg rImg;
    public com.zalmevel.app.imlib.model.RangeTxt rTxt;
    public FullRichTxt() {
    }

    protected FullRichTxt(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Gson builds the nested objects as well, so RangeImg and RangeTxt must themselves be
        // readable by Gson. Both fields are then replaced from the copy, and either one is null if
        // it is missing from the JSON.
        FullRichTxt o = new com.google.gson.Gson().fromJson(source.readString(), FullRichTxt.class);
        this.rImg = o.rImg;
        this.rTxt = o.rTxt;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FullRichTxt> CREATOR = new Creator<FullRichTxt>() {
        @Override
        public FullRichTxt createFromParcel(android.os.Parcel source) {
            return new FullRichTxt(source);
        }
        @Override
        public FullRichTxt[] newArray(int size) {
            return new FullRichTxt[size];
        }
    };
}
