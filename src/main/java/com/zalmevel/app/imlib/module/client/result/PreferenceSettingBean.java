/*
 * Holds a code, a message and a list of PreferenceSettingItem entries, and moves them across a
 * Parcel with the list nested inside. The only constructor reads from a Parcel, so instances come
 * from CREATOR; the getters and setters then expose the fields.
 */
package com.zalmevel.app.imlib.module.client.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PreferenceSettingBean implements Parcelable {
    private int code;
    private String msg;
    private List<PreferenceSettingItem> data;

    protected PreferenceSettingBean(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in){
        code = in.readInt();
        msg = in.readString();
        // Each element is rebuilt by PreferenceSettingItem.CREATOR and reads exactly the three
        // strings that the item's writeToParcel emits; a null list written by writeTypedList reads
        // back as null.
        data = in.createTypedArrayList(PreferenceSettingItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        // Must stay after code and msg to match the read order in readFromParcel.
        dest.writeTypedList(data);
    }

    public static final Creator<PreferenceSettingBean> CREATOR = new Creator<PreferenceSettingBean>() {
        @Override
        public PreferenceSettingBean createFromParcel(Parcel in) {
            return new PreferenceSettingBean(in);
        }

        @Override
        public PreferenceSettingBean[] newArray(int size) {
            return new PreferenceSettingBean[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<PreferenceSettingItem> getData() {
        return data;
    }

    public void setData(List<PreferenceSettingItem> data) {
        this.data = data;
    }

}
