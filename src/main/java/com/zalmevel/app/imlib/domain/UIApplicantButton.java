/*
 * Holds a button's type and text and passes it between processes as one Gson JSON string.
 * writeToParcel writes that string, and readFromParcel (called by the parcel constructor that
 * CREATOR uses) parses it into a temporary object and copies both fields. Both sides must
 * therefore keep writing and reading exactly one string per button.
 */
package com.zalmevel.app.imlib.domain;

public class UIApplicantButton implements android.os.Parcelable {
    public String type;
    public String text;
    public UIApplicantButton(String type, String text) {
        this.type = type;
        this.text = text;
    }
    public UIApplicantButton() {
    }

    protected UIApplicantButton(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        UIApplicantButton o = new com.google.gson.Gson().fromJson(source.readString(), UIApplicantButton.class);
        this.type = o.type;
        this.text = o.text;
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
