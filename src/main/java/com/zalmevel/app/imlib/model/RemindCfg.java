/*
 * Has no fields, so its parcel form is one Gson JSON string of an empty object; readFromParcel
 * still reads that string, so the parcel's position matches what writeToParcel wrote.
 */
package com.zalmevel.app.imlib.model;

public class RemindCfg implements android.os.Parcelable {
    public RemindCfg() {
    }

    protected RemindCfg(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        RemindCfg o = new com.google.gson.Gson().fromJson(source.readString(), RemindCfg.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild an instance from a parcel or to allocate a typed array.
     */
    public static final Creator<RemindCfg> CREATOR = new Creator<RemindCfg>() {
        @Override
        public RemindCfg createFromParcel(android.os.Parcel source) {
            return new RemindCfg(source);
        }
        @Override
        public RemindCfg[] newArray(int size) {
            return new RemindCfg[size];
        }
    };
}
