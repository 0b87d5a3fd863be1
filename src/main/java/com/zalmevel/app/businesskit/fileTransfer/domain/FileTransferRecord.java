/*
 * Parcelable record of one file transfer as shown in the record list. It holds the file name, size
 * and path, the peer name, the direction type, a state string, the bytes transferred, and whether
 * the row's swipe menu is open. The source type and state are plain strings that the list adapter
 * compares against fixed constants, so any other value simply shows no icon.
 */
package com.zalmevel.app.businesskit.fileTransfer.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class FileTransferRecord implements Parcelable {

    /**
     * File item name
     */
    private String fileName;

    /**
     * Document item size
     */
    private long fileSize;

    /**
     * Not read by the record list adapter; it only travels through the Parcel along with the other
     * fields.
     */
    private String filePath;

    /**
     * File source name
     */
    private String fileSourceName;

    /**
     * File source type
     */
    private String fileSourceType;

    /**
     * file status type
     */
    private String state;

    /**
     * Download file size
     */
    private long downloadSize;

    /**
     * 当前是否打开
     */
    private boolean open;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSourceName() {
        return fileSourceName;
    }

    public void setFileSourceName(String fileSourceName) {
        this.fileSourceName = fileSourceName;
    }

    public String getFileSourceType() {
        return fileSourceType;
    }

    public void setFileSourceType(String fileSourceType) {
        this.fileSourceType = fileSourceType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * While the state is transferring, the adapter divides this by fileSize to draw the progress
     * percentage, so the two should use the same unit.
     */
    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Called by the record list adapter's swipe listener when the row's menu opens or closes.
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match readFromParcel and the Parcel constructor exactly, since a
     * Parcel is read back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeLong(this.fileSize);
        dest.writeString(this.filePath);
        dest.writeString(this.fileSourceName);
        dest.writeString(this.fileSourceType);
        dest.writeString(this.state);
        dest.writeLong(this.downloadSize);
        // The boolean is stored as one byte, 1 or 0. On reading, any non-zero byte counts as true.
        dest.writeByte(this.open ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        this.fileName = source.readString();
        this.fileSize = source.readLong();
        this.filePath = source.readString();
        this.fileSourceName = source.readString();
        this.fileSourceType = source.readString();
        this.state = source.readString();
        this.downloadSize = source.readLong();
        this.open = source.readByte() != 0;
    }

    public FileTransferRecord() {
    }

    /**
     * Same reads as readFromParcel, in the same order; both must change whenever writeToParcel
     * changes.
     */
    protected FileTransferRecord(Parcel in) {
        this.fileName = in.readString();
        this.fileSize = in.readLong();
        this.filePath = in.readString();
        this.fileSourceName = in.readString();
        this.fileSourceType = in.readString();
        this.state = in.readString();
        this.downloadSize = in.readLong();
        this.open = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FileTransferRecord> CREATOR = new Parcelable.Creator<FileTransferRecord>() {
        @Override
        public FileTransferRecord createFromParcel(Parcel source) {
            return new FileTransferRecord(source);
        }

        @Override
        public FileTransferRecord[] newArray(int size) {
            return new FileTransferRecord[size];
        }
    };
}
