package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Extra information of a session or group: the entity it belongs to, the group it came from and
 * its topic status (2 ended).
 */
public class ExtInfo implements Parcelable {
    public EntityMinfo entity_info;
    public RelInfoSource source;
    public int status;
    /** Topic description and result text. */
    public String desc;
    public String result;

    public ExtInfo() {
    }

    protected ExtInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * An entity or source reference: ids, module, type, the entity's info text and flags.
     */
    public static class EntityMinfo {
        public String mid;
        public String minfo;
        public String module;
        public String type;
        public int flag;
        public long group_id;
    }

    public void readFromParcel(Parcel in) {
        ExtInfo o = new Gson().fromJson(in.readString(), ExtInfo.class);
        this.entity_info = o.entity_info;
        this.source = o.source;
        this.status = o.status;
        this.desc = o.desc;
        this.result = o.result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtInfo> CREATOR = new Creator<ExtInfo>() {
        @Override
        public ExtInfo createFromParcel(Parcel source) {
            return new ExtInfo(source);
        }

        @Override
        public ExtInfo[] newArray(int size) {
            return new ExtInfo[size];
        }
    };
}
