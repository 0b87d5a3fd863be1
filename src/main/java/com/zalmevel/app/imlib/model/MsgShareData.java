/*
 * Holds share details as public fields that callers read and write directly: three Invitee_
 * fields, three u_ fields, two s_group fields, an int share_type and a token. It is a Parcelable
 * that writes itself as one Gson JSON string and reads that string back by copying every field
 * from a parsed temporary instance.
 */
package com.zalmevel.app.imlib.model;

public class MsgShareData implements android.os.Parcelable {
    public String Invitee_cid;
    public String Invitee_name;
    public String Invitee_uid;
    public String s_groupId;
    public String s_groupName;
    public int share_type;
    public String token;
    public String u_cid;
    public String u_name;
    public String u_uid;
    public MsgShareData() {
    }

    protected MsgShareData(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        MsgShareData o = new com.google.gson.Gson().fromJson(source.readString(), MsgShareData.class);
        this.Invitee_cid = o.Invitee_cid;
        this.Invitee_name = o.Invitee_name;
        this.Invitee_uid = o.Invitee_uid;
        this.s_groupId = o.s_groupId;
        this.s_groupName = o.s_groupName;
        // share_type is an int, so it reads back as 0 when the JSON lacks it, while a missing
        // string field reads back as null.
        this.share_type = o.share_type;
        this.token = o.token;
        this.u_cid = o.u_cid;
        this.u_name = o.u_name;
        this.u_uid = o.u_uid;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Gson uses the field names as JSON keys, so mixed-case names such as Invitee_cid are part
        // of the parcel format.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgShareData> CREATOR = new Creator<MsgShareData>() {
        @Override
        public MsgShareData createFromParcel(android.os.Parcel source) {
            return new MsgShareData(source);
        }
        @Override
        public MsgShareData[] newArray(int size) {
            return new MsgShareData[size];
        }
    };
}
