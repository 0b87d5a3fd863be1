/*
 * Stores one setting as three strings (a configKey, its configValue and a remind text) and carries
 * them across a Parcel in that order. It is read alone through CREATOR and also as an element of
 * the typed list in PreferenceSettingBean, so its write and read steps set that list's layout too.
 */
package com.zalmevel.app.imlib.module.client.result;

import android.os.Parcel;
import android.os.Parcelable;

public class PreferenceSettingItem implements Parcelable {
    private String configKey;

    private String configValue;

    private String remind;

    protected PreferenceSettingItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the three strings back in the order writeToParcel wrote them; any of them may be null,
     * since null strings round-trip as null.
     */
    public void readFromParcel(Parcel in){
        configKey = in.readString();
        configValue = in.readString();
        remind = in.readString();
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or reordering a field here changes every parcel that holds a
        // PreferenceSettingBean list, so readFromParcel must change in step.
        dest.writeString(configKey);
        dest.writeString(configValue);
        dest.writeString(remind);
    }

    public static final Creator<PreferenceSettingItem> CREATOR = new Creator<PreferenceSettingItem>() {
        @Override
        public PreferenceSettingItem createFromParcel(Parcel in) {
            return new PreferenceSettingItem(in);
        }

        @Override
        public PreferenceSettingItem[] newArray(int size) {
            return new PreferenceSettingItem[size];
        }
    };

}
