/*
 * Holds six values passed across a Parcel: a long scgid, the strings scuid and sccid, the int
 * flags isSyncGroup and isSyncSimple, and syncCount, which is kept as a String. The accessors only
 * store and return values. The parcel order differs from the declaration order, so writeToParcel,
 * readFromParcel and the Parcel constructor must all use isSyncGroup, syncCount, scgid,
 * isSyncSimple, scuid, sccid.
 */
package com.zalmevel.app.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectChatHistoryParam implements Parcelable {

    private long scgid;
    private String scuid;
    private String sccid;
    private int isSyncGroup;
    private int isSyncSimple;
    private String syncCount;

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order starts with isSyncGroup and syncCount, not scgid, so a reader that follows
        // the field declaration order would misalign every value after the first.
        dest.writeInt(this.isSyncGroup);
        dest.writeString(this.syncCount);
        dest.writeLong(this.scgid);
        dest.writeInt(this.isSyncSimple);
        dest.writeString(this.scuid);
        dest.writeString(this.sccid);
    }

    public void readFromParcel(Parcel source) {
        this.isSyncGroup = source.readInt();
        this.syncCount = source.readString();
        // scgid is read with readLong to match writeLong; a readInt here would take only half of
        // its eight bytes and shift every later read.
        this.scgid = source.readLong();
        this.isSyncSimple = source.readInt();
        this.scuid = source.readString();
        this.sccid = source.readString();
    }

    public SelectChatHistoryParam() {
    }

    /**
     * This is the path CREATOR uses, and it repeats readFromParcel's order step by step, so both
     * must change together with writeToParcel.
     */
    protected SelectChatHistoryParam(Parcel in) {
        this.isSyncGroup = in.readInt();
        this.syncCount = in.readString();
        this.scgid = in.readLong();
        this.isSyncSimple = in.readInt();
        this.scuid = in.readString();
        this.sccid = in.readString();
    }

    public static final Parcelable.Creator<SelectChatHistoryParam> CREATOR = new Parcelable.Creator<SelectChatHistoryParam>() {
        @Override
        public SelectChatHistoryParam createFromParcel(Parcel source) {
            return new SelectChatHistoryParam(source);
        }

        @Override
        public SelectChatHistoryParam[] newArray(int size) {
            return new SelectChatHistoryParam[size];
        }
    };
}
