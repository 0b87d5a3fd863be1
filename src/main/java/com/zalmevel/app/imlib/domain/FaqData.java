/*
 * Holds view and count values, icon, alert and request-type text, automatic image, title, content
 * color and switch values, and a question, and moves them across a Parcel. Every field is public
 * and also has a plain getter and setter. The Parcel constructor delegates to readFromParcel,
 * which reads the thirteen fields in the order writeToParcel writes them, so the two methods must
 * change together.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class FaqData implements Parcelable {
    public String view;

    //人设绑定状态
    public int personalFaqAutomaticStatus;
    public int total;
    public String icon_url;
    public String icon_title;
    public String icon_color;
    public String alert_title;
    public String reqType;
    public String automaticImage;
    public String automaticTitle;
    public String automaticContentColor;
    public int automaticSwitch;
    public String question;

    /**
     * Strings start null and ints 0 until they are set or read from a parcel.
     */
    public FaqData() {

    }

    /**
     * Used by CREATOR; the reading itself lives in readFromParcel.
     */
    protected FaqData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public so an existing instance can be refilled. Values are read by position, so this order
     * must stay identical to writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        view = in.readString();
        personalFaqAutomaticStatus = in.readInt();
        total = in.readInt();
        icon_url = in.readString();
        icon_title = in.readString();
        icon_color = in.readString();
        alert_title = in.readString();
        reqType = in.readString();
        automaticImage = in.readString();
        automaticTitle = in.readString();
        automaticContentColor = in.readString();
        automaticSwitch = in.readInt();
        question = in.readString();
    }

    /**
     * The accessors read and write the public fields directly and add no checks, so either way of
     * access sees the same values.
     */
    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public int getPersonalFaqAutomaticStatus() {
        return personalFaqAutomaticStatus;
    }

    public void setPersonalFaqAutomaticStatus(int personalFaqAutomaticStatus) {
        this.personalFaqAutomaticStatus = personalFaqAutomaticStatus;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getIcon_title() {
        return icon_title;
    }

    public void setIcon_title(String icon_title) {
        this.icon_title = icon_title;
    }

    public String getIcon_color() {
        return icon_color;
    }

    public void setIcon_color(String icon_color) {
        this.icon_color = icon_color;
    }

    public String getAlert_title() {
        return alert_title;
    }

    public void setAlert_title(String alert_title) {
        this.alert_title = alert_title;
    }

    public String getReqType() {
        return reqType;
    }

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }

    public String getAutomaticImage() {
        return automaticImage;
    }

    public void setAutomaticImage(String automaticImage) {
        this.automaticImage = automaticImage;
    }

    public String getAutomaticTitle() {
        return automaticTitle;
    }

    public void setAutomaticTitle(String automaticTitle) {
        this.automaticTitle = automaticTitle;
    }

    public String getAutomaticContentColor() {
        return automaticContentColor;
    }

    public void setAutomaticContentColor(String automaticContentColor) {
        this.automaticContentColor = automaticContentColor;
    }

    public int getAutomaticSwitch() {
        return automaticSwitch;
    }

    public void setAutomaticSwitch(int automaticSwitch) {
        this.automaticSwitch = automaticSwitch;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ints and strings alternate in a fixed pattern. Changing a field's type or position here
     * without the same change in readFromParcel shifts every later field.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(view);
        dest.writeInt(personalFaqAutomaticStatus);
        dest.writeInt(total);
        dest.writeString(icon_url);
        dest.writeString(icon_title);
        dest.writeString(icon_color);
        dest.writeString(alert_title);
        dest.writeString(reqType);
        dest.writeString(automaticImage);
        dest.writeString(automaticTitle);
        dest.writeString(automaticContentColor);
        dest.writeInt(automaticSwitch);
        dest.writeString(question);
    }



    /**
     * Each instance comes from the Parcel constructor.
     */
    public static final Creator<FaqData> CREATOR = new Creator<FaqData>() {
        @Override
        public FaqData createFromParcel(Parcel in) {
            return new FaqData(in);
        }

        @Override
        public FaqData[] newArray(int size) {
            return new FaqData[size];
        }
    };
}
