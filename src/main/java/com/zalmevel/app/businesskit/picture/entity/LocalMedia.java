/*
 * Carries one picked or captured media item between screens as a Parcelable, with plain getters
 * and setters over eight fields. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them, because a Parcel keeps no field names. A field added to one of the
 * two must be added to the other at the same position.
 */
package com.zalmevel.app.businesskit.picture.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked or captured media item. androidQToPath holds a readable file path when path is a
 * content address (Android Q and later).
 */
public class LocalMedia implements Parcelable {
    private String path;
    private String androidQToPath;
    /**
     * Path of the compressed copy, read together with the compressed flag.
     */
    private String compressPath;
    private boolean compressed;
    private String mimeType;
    private long duration;
    private long size;
    private int chooseModel;

    public LocalMedia() {
    }

    /**
     * Reads in the same order writeToParcel writes (path, androidQToPath, compressPath,
     * compressed, mimeType, duration, size, chooseModel); any mismatch shifts every later field.
     */
    protected LocalMedia(Parcel in) {
        path = in.readString();
        androidQToPath = in.readString();
        compressPath = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false, and any nonzero byte reads
        // back as true.
        compressed = in.readByte() != 0;
        mimeType = in.readString();
        duration = in.readLong();
        size = in.readLong();
        chooseModel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here sets the read order the parcel constructor must follow.
        dest.writeString(path);
        dest.writeString(androidQToPath);
        dest.writeString(compressPath);
        dest.writeByte((byte) (compressed ? 1 : 0));
        dest.writeString(mimeType);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeInt(chooseModel);
    }

    @Override
    public int describeContents() {
        // Zero: the item holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild items, and arrays of items, from a
     * parcel.
     */
    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel source) {
            return new LocalMedia(source);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAndroidQToPath() {
        return androidQToPath;
    }

    public void setAndroidQToPath(String androidQToPath) {
        this.androidQToPath = androidQToPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getChooseModel() {
        return chooseModel;
    }

    public void setChooseModel(int chooseModel) {
        this.chooseModel = chooseModel;
    }
}
