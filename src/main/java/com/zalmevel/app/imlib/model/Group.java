/*
 * A group's id, type, corp id, token, display name, avatar, mask and member count, passed across a
 * Parcel field by field. writeToParcel writes the eight fields in declaration order, and
 * readFromParcel reads them back in that same order, which keeps the two sides aligned. type,
 * avatar, mask and member_count have no setters here.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group chat as the IM server names it in pushes: its id, type (0 group, 1 ask group), corp and
 * token.
 */
public class Group implements Parcelable {
    private long group_id;
    private int type;
    private String corp_id;
    private String token;
    private String name;
    private String avatar;
    private int mask;
    private int member_count;

    public Group() {
    }

    /**
     * Leaves every string null and mask and member_count at zero.
     */
    public Group(long group_id, int type) {
        this.group_id = group_id;
        this.type = type;
    }

    protected Group(Parcel in) {
        readFromParcel(in);
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getType() {
        return type;
    }

    public String getCorp_id() {
        return corp_id;
    }

    public void setCorp_id(String corp_id) {
        this.corp_id = corp_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMask() {
        return mask;
    }

    public int getMember_count() {
        return member_count;
    }

    /**
     * A new field must go here and in writeToParcel at the same position; otherwise every value
     * after it shifts into the wrong field.
     */
    public void readFromParcel(Parcel source) {
        this.group_id = source.readLong();
        this.type = source.readInt();
        this.corp_id = source.readString();
        this.token = source.readString();
        this.name = source.readString();
        this.avatar = source.readString();
        this.mask = source.readInt();
        this.member_count = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a long, an int, two strings for corp and token, two strings for name
        // and avatar, then two ints.
        dest.writeLong(group_id);
        dest.writeInt(type);
        dest.writeString(corp_id);
        dest.writeString(token);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeInt(mask);
        dest.writeInt(member_count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
