/*
 * Carries the parameters of a chat-message selection screen between Android components as a
 * Parcelable: source id and type, a name, a confirm mode, a selection count, supported and
 * unsupported type strings and a single or multi select mode. writeToParcel and readFromParcel
 * must write and read the same fields in the same order, because a Parcel is an untyped sequential
 * stream.
 */
package com.zalmevel.app.businesskit.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

public class ChooseMsgsParams implements Parcelable {

    public String sid;

    public int stype;//1表示小组,2部门，3群聊,4单聊，5转发，6转邮件

    public String tcid;

    public String sname;

    public int sureWay;

    public int selectCount;//选中的聊天记录数

    public String supportTypes;

    public String unSupportTypes;

    public String chatMode;//single表示单选，multi表示批量多选

    /**
     * selectedMsgs is not written to the parcel, so an instance rebuilt through CREATOR has it
     * null.
     */
    public JSONArray selectedMsgs;

    public static final Parcelable.Creator<ChooseMsgsParams> CREATOR
            = new Parcelable.Creator<ChooseMsgsParams>() {
        @Override
        public ChooseMsgsParams createFromParcel(Parcel in) {
            return new ChooseMsgsParams(in);
        }

        @Override
        public ChooseMsgsParams[] newArray(int size) {
            return new ChooseMsgsParams[size];
        }
    };

    protected ChooseMsgsParams(Parcel in) {
        readFromParcel(in);
    }

    public ChooseMsgsParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel in) {
        // Reads in exactly the order writeToParcel wrote: int, three strings, int, two strings,
        // int, string. Any change on one side needs the same change on the other.
        stype = in.readInt();
        sid = in.readString();
        tcid = in.readString();
        sname = in.readString();
        sureWay = in.readInt();
        supportTypes = in.readString();
        unSupportTypes = in.readString();
        selectCount = in.readInt();
        chatMode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stype);
        dest.writeString(sid);
        dest.writeString(tcid);
        dest.writeString(sname);
        dest.writeInt(sureWay);
        dest.writeString(supportTypes);
        dest.writeString(unSupportTypes);
        dest.writeInt(selectCount);
        dest.writeString(chatMode);
    }
}
