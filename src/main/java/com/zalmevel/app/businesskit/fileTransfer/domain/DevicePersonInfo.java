/*
 * Parcelable holder for a device entry in the transfer target list: a display name, cid, uid and
 * an optional avatar URI. It can be built from a FileTransferUserInfo. It is written to and read
 * from a Parcel in the fixed order name, cid, uid, uri.
 */
package com.zalmevel.app.businesskit.fileTransfer.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class DevicePersonInfo implements Parcelable {

    private String name;

    private String cid;

    private String uid;

    private Uri uri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Copies cid, uid and name only. uri stays null, so the person list adapter shows the default
     * device image. A null input returns null.
     */
    public static DevicePersonInfo transformDevicePersonInfo(FileTransferUserInfo info) {
        if (info != null) {
            DevicePersonInfo devicePersonInfo = new DevicePersonInfo();
            devicePersonInfo.setCid(info.getCid());
            devicePersonInfo.setUid(info.getUid());
            devicePersonInfo.setName(info.getName());
            return devicePersonInfo;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read side depends on this exact order. Adding a field means changing writeToParcel,
        // readFromParcel and the Parcel constructor together.
        dest.writeString(this.name);
        dest.writeString(this.cid);
        dest.writeString(this.uid);
        dest.writeParcelable(this.uri, flags);
    }

    public void readFromParcel(Parcel source) {
        this.name = source.readString();
        this.cid = source.readString();
        this.uid = source.readString();
        // Uri's class loader is passed so that readParcelable can rebuild the Uri instance.
        this.uri = source.readParcelable(Uri.class.getClassLoader());
    }

    public DevicePersonInfo() {
    }

    protected DevicePersonInfo(Parcel in) {
        this.name = in.readString();
        this.cid = in.readString();
        this.uid = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; it delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<DevicePersonInfo> CREATOR = new Parcelable.Creator<DevicePersonInfo>() {
        @Override
        public DevicePersonInfo createFromParcel(Parcel source) {
            return new DevicePersonInfo(source);
        }

        @Override
        public DevicePersonInfo[] newArray(int size) {
            return new DevicePersonInfo[size];
        }
    };
}
