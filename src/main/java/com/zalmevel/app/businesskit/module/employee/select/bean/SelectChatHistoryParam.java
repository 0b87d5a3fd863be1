/*
 * A Parcelable holder for the selected chat history's query settings: two int flags, a message
 * count kept as text, a long group id and two string ids, each filled through plain setters.
 * writeToParcel, readFromParcel and the Parcel constructor all move the six fields in one fixed
 * order (int, String, long, int, String, String), so adding or reordering a field means changing
 * all three together, or reads will land in the wrong fields.
 */
package com.zalmevel.app.businesskit.module.employee.select.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的聊天记录的查询参数
 */
public class SelectChatHistoryParam implements Parcelable {

    /**
     * 是否是群的标志
     */
    private int isSyncGroup;
    /**
     * 同步消息数量
     */
    private String syncCount;
    /**
     * 同步的群聊id
     */
    private long scgid;
    /**
     * 是否是双人的标志
     */
    private int isSyncSimple;
    /**
     * 同步的UID
     */
    private String scuid;
    /**
     * 同步的CID
     */
    private String sccid;

    public int getIsSyncGroup() {
        return isSyncGroup;
    }

    public void setIsSyncGroup(int isSyncGroup) {
        this.isSyncGroup = isSyncGroup;
    }

    public String getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(String syncCount) {
        this.syncCount = syncCount;
    }

    public long getScgid() {
        return scgid;
    }

    public void setScgid(long scgid) {
        this.scgid = scgid;
    }

    public int getIsSyncSimple() {
        return isSyncSimple;
    }

    public void setIsSyncSimple(int isSyncSimple) {
        this.isSyncSimple = isSyncSimple;
    }

    public String getScuid() {
        return scuid;
    }

    public void setScuid(String scuid) {
        this.scuid = scuid;
    }

    public String getSccid() {
        return sccid;
    }

    public void setSccid(String sccid) {
        this.sccid = sccid;
    }

    /**
     * Leaves the int and long fields at 0 and the strings null until the setters run.
     */
    public SelectChatHistoryParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores no field names, so this write order is the whole format and each read
        // below must follow it type for type.
        dest.writeInt(this.isSyncGroup);
        dest.writeString(this.syncCount);
        dest.writeLong(this.scgid);
        dest.writeInt(this.isSyncSimple);
        dest.writeString(this.scuid);
        dest.writeString(this.sccid);
    }

    /**
     * Refills an existing instance from a Parcel positioned where writeToParcel began, with the
     * same steps as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.isSyncGroup = source.readInt();
        this.syncCount = source.readString();
        this.scgid = source.readLong();
        this.isSyncSimple = source.readInt();
        this.scuid = source.readString();
        this.sccid = source.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; createFromParcel hands the Parcel to
     * the protected constructor.
     */
    public static final Creator<SelectChatHistoryParam> CREATOR = new Creator<SelectChatHistoryParam>() {
        @Override
        public SelectChatHistoryParam createFromParcel(Parcel source) {
            return new SelectChatHistoryParam(source);
        }

        @Override
        public SelectChatHistoryParam[] newArray(int size) {
            return new SelectChatHistoryParam[size];
        }
    };

    protected SelectChatHistoryParam(Parcel in) {
        this.isSyncGroup = in.readInt();
        this.syncCount = in.readString();
        this.scgid = in.readLong();
        this.isSyncSimple = in.readInt();
        this.scuid = in.readString();
        this.sccid = in.readString();
    }
}
