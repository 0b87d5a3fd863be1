package com.zalmevel.app.imlib.domain;

public class UIApplicantButton implements android.os.Parcelable {
    public UIApplicantButton(String a0, String a1) {
        // TODO-CTOR
    }
    public UIApplicantButton() {
    }

    protected UIApplicantButton(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        UIApplicantButton o = new com.google.gson.Gson().fromJson(source.readString(), UIApplicantButton.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UIApplicantButton> CREATOR = new Creator<UIApplicantButton>() {
        @Override
        public UIApplicantButton createFromParcel(android.os.Parcel source) {
            return new UIApplicantButton(source);
        }
        @Override
        public UIApplicantButton[] newArray(int size) {
            return new UIApplicantButton[size];
        }
    };
}
