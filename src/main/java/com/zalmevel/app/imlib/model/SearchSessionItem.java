/*
 * Describes one session search hit whose type decides, per the field comments, which group of
 * fields is meaningful, and moves it through a Parcel. All fields are written and read every time,
 * whatever the type, so unused ones travel as null strings or zero numbers. The Parcel constructor
 * delegates to readFromParcel, so that method and writeToParcel alone fix the order.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchSessionItem implements Parcelable {
    /**
     * No check ties type to the fields that are set. A type 2 item can still carry a user and a
     * mobile, and all of them are sent.
     */
    private int type;
    private User user; //键入type = 0

    private String mobile;//键入type = 0
    private String user_name;  //键入type = 0

    /**
     * group and group_id are both longs but are separate fields, listed under different type
     * values.
     */
    private long group;  //键入type = 1
    private String sysgroup_imgid; //键入type = 1
    private String sysgroup_name; //键入type = 1

    private long group_id; // 键入 type = 2
    private int group_type;// 键入 type = 2
    private String group_name; // 键入 type = 2
    private String head_pic;// 键入 type = 2
    private String ext; // 键入 type = 2

    private String corp_name; //键入 type = 3

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public String getSysgroup_imgid() {
        return sysgroup_imgid;
    }

    public void setSysgroup_imgid(String sysgroup_imgid) {
        this.sysgroup_imgid = sysgroup_imgid;
    }

    public String getSysgroup_name() {
        return sysgroup_name;
    }

    public void setSysgroup_name(String sysgroup_name) {
        this.sysgroup_name = sysgroup_name;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getCorp_name() {
        return corp_name;
    }

    public void setCorp_name(String corp_name) {
        this.corp_name = corp_name;
    }

    /**
     * Example: a type 3 item with only corp_name set writes the int 3 and a null User marker. Then
     * come mobile and user_name as nulls, group as 0L, two null strings, group_id as 0L,
     * group_type as 0, and group_name, head_pic and ext as nulls, followed by corp_name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.mobile);
        dest.writeString(this.user_name);
        dest.writeLong(this.group);
        dest.writeString(this.sysgroup_imgid);
        dest.writeString(this.sysgroup_name);
        dest.writeLong(this.group_id);
        dest.writeInt(this.group_type);
        dest.writeString(this.group_name);
        dest.writeString(this.head_pic);
        dest.writeString(this.ext);
        dest.writeString(this.corp_name);
    }

    public SearchSessionItem() {
    }

    protected SearchSessionItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Must read in exactly the order of writeToParcel. Reading a long where an int was written, or
     * the reverse, shifts every later value.
     */
    public void readFromParcel(Parcel source) {
        this.type = source.readInt();
        // A null user written by writeParcelable reads back as null.
        this.user = source.readParcelable(User.class.getClassLoader());
        this.mobile = source.readString();
        this.user_name = source.readString();
        this.group = source.readLong();
        this.sysgroup_imgid = source.readString();
        this.sysgroup_name = source.readString();
        this.group_id = source.readLong();
        this.group_type = source.readInt();
        this.group_name = source.readString();
        this.head_pic = source.readString();
        this.ext = source.readString();
        this.corp_name = source.readString();
    }

    /**
     * Parcel and typed lists use this to rebuild items through the protected constructor; newArray
     * gives an array of nulls.
     */
    public static final Creator<SearchSessionItem> CREATOR = new Creator<SearchSessionItem>() {
        @Override
        public SearchSessionItem createFromParcel(Parcel source) {
            return new SearchSessionItem(source);
        }

        @Override
        public SearchSessionItem[] newArray(int size) {
            return new SearchSessionItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
