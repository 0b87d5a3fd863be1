/*
 * Carries a single url between processes as one Gson JSON string.
 */
package com.zalmevel.app.imlib.domain;

public class UITxtImgMessage implements android.os.Parcelable {
    public String url;
    public UITxtImgMessage() {
    }

    protected UITxtImgMessage(android.os.Parcel in) {
        readFromParcel(in);
    }

    /**
     * The parcel constructor calls this, so it must read exactly the one string writeToParcel
     * writes; url is copied out of the temporary parsed object.
     */
    public void readFromParcel(android.os.Parcel source) {
        UITxtImgMessage o = new com.google.gson.Gson().fromJson(source.readString(), UITxtImgMessage.class);
        this.url = o.url;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Gson writes every non-transient field, so a new field travels across once readFromParcel
        // also copies it.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UITxtImgMessage> CREATOR = new Creator<UITxtImgMessage>() {
        @Override
        public UITxtImgMessage createFromParcel(android.os.Parcel source) {
            return new UITxtImgMessage(source);
        }
        @Override
        public UITxtImgMessage[] newArray(int size) {
            return new UITxtImgMessage[size];
        }
    };
}
