/*
 * IMSession and its nested Info cross a Parcel as JSON written by one shared Gson instance. When
 * an IMSession is parceled, its Info goes inside that same JSON rather than through Info's own
 * CREATOR. Info's Parcelable side is used only when an Info is parceled on its own. Both read
 * paths parse into a temporary object and copy each field, so a field added to either class needs
 * a copy line or it is lost on the receiving side.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.zalmevel.app.imlib.callback.result.ExtInfo;

/**
 * One conversation of the session list as the IM server sends it. Crosses the process boundary
 * as its JSON form.
 */
public class IMSession implements Parcelable {
    /**
     * One instance serves every read and write here; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    public Info info;
    public ExtInfo ext;
    public int mask;
    public String task_id;
    public String title;
    public String sub_title;
    public String avatar;
    public String remark;

    public IMSession() {
    }

    protected IMSession(Parcel in) {
        readFromParcel(in);
    }

    public static class Info implements Parcelable {
        public String session_id;
        public int session_type;
        public User fuser;
        public long group_id;
        public long group;
        public int secret;
        public int topic;
        public int read_flag;
        public int remind_flag;
        public String remind_msgid;
        public int top_status;
        public long update_tm;
        public int unread_count;
        public String last_msgid;
        /**
         * Defaults to 1. Gson calls the no-argument constructor, so JSON without a reminder key
         * keeps 1 instead of 0.
         */
        public int reminder = 1;
        public int delta_flag;
        public String title;

        public Info() {
        }

        protected Info(Parcel in) {
            // A constructor cannot replace this, so the parsed Info is copied field by field. For
            // example, JSON of {"unread_count":3} yields an unread_count of 3 and a reminder of 1.
            Info o = GSON.fromJson(in.readString(), Info.class);
            this.session_id = o.session_id;
            this.session_type = o.session_type;
            this.fuser = o.fuser;
            this.group_id = o.group_id;
            this.group = o.group;
            this.secret = o.secret;
            this.topic = o.topic;
            this.read_flag = o.read_flag;
            this.remind_flag = o.remind_flag;
            this.remind_msgid = o.remind_msgid;
            this.top_status = o.top_status;
            this.update_tm = o.update_tm;
            this.unread_count = o.unread_count;
            this.last_msgid = o.last_msgid;
            this.reminder = o.reminder;
            this.delta_flag = o.delta_flag;
            this.title = o.title;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(GSON.toJson(this));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel source) {
                return new Info(source);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }

    public void readFromParcel(Parcel source) {
        // info and ext come back as whole nested objects that Gson builds from the same string.
        IMSession s = GSON.fromJson(source.readString(), IMSession.class);
        this.info = s.info;
        this.ext = s.ext;
        this.mask = s.mask;
        this.task_id = s.task_id;
        this.title = s.title;
        this.sub_title = s.sub_title;
        this.avatar = s.avatar;
        this.remark = s.remark;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IMSession> CREATOR = new Creator<IMSession>() {
        @Override
        public IMSession createFromParcel(Parcel source) {
            return new IMSession(source);
        }

        @Override
        public IMSession[] newArray(int size) {
            return new IMSession[size];
        }
    };
}
