/*
 * Holds one record of public fields and copies it to and from an Android Parcel, so it can travel
 * inside the typed list of RobotResultData and on through RobotParentData and RobotInfoResult.
 * writeToParcel emits the fields in a fixed order, and both the Parcel constructor and
 * readFromParcel consume them in that same order. The nested creator and tm_scope objects go
 * through writeParcelable, and keys goes through the string-list calls. Any change to a field, its
 * type or its position must be made in all three methods at once, or every later value is read
 * from the wrong place.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.callback.result.SimpleUser;

import java.util.List;

public class RobotInfoDatas implements Parcelable {
    public String cid;
    public String uid;
    public int type;
    public int status;
    public String name;
    public String name_id18n;
    public String logo;
    public String info;
    public String info_id18n;
    public SimpleUser creator;
    public String create_tm;
    public String update_tm;
    public String cus;
    public String webhook;
    public String out_url;
    public String out_secret;
    public RobotTmScope tm_scope;
    public List<String> keys;
    public String secret;
    public String flag_mask;
    public String cfg_mask;
    public String from_cid;
    public String from_uid;
    public String root_cid;
    public String root_uid;

    /**
     * Writes strings and ints in declaration order. A null String is written as a null marker and
     * comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cid);
        dest.writeString(this.uid);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeString(this.name);
        dest.writeString(this.name_id18n);
        dest.writeString(this.logo);
        dest.writeString(this.info);
        dest.writeString(this.info_id18n);
        // writeParcelable stores the object's class name before its content, and it records a null
        // object so that it reads back as null.
        dest.writeParcelable(this.creator, flags);
        dest.writeString(this.create_tm);
        dest.writeString(this.update_tm);
        dest.writeString(this.cus);
        dest.writeString(this.webhook);
        dest.writeString(this.out_url);
        dest.writeString(this.out_secret);
        dest.writeParcelable(this.tm_scope, flags);
        // writeStringList stores a count and then each string. A null list is stored as a negative
        // count, and createStringArrayList returns null for it, so keys may be null after a read.
        dest.writeStringList(this.keys);
        dest.writeString(this.secret);
        dest.writeString(this.flag_mask);
        dest.writeString(this.cfg_mask);
        dest.writeString(this.from_cid);
        dest.writeString(this.from_uid);
        dest.writeString(this.root_cid);
        dest.writeString(this.root_uid);
    }

    /**
     * Refills an existing instance from a Parcel in exactly the order of writeToParcel. It repeats
     * the Parcel constructor's steps rather than sharing them, so the two must be kept in step
     * with each other and with the writer.
     */
    public void readFromParcel(Parcel source) {
        this.cid = source.readString();
        this.uid = source.readString();
        this.type = source.readInt();
        this.status = source.readInt();
        this.name = source.readString();
        this.name_id18n = source.readString();
        this.logo = source.readString();
        this.info = source.readString();
        this.info_id18n = source.readString();
        // Reads with SimpleUser's class loader so the class name stored by writeParcelable
        // resolves to a SimpleUser instance.
        this.creator = source.readParcelable(SimpleUser.class.getClassLoader());
        this.create_tm = source.readString();
        this.update_tm = source.readString();
        this.cus = source.readString();
        this.webhook = source.readString();
        this.out_url = source.readString();
        this.out_secret = source.readString();
        this.tm_scope = source.readParcelable(RobotTmScope.class.getClassLoader());
        this.keys = source.createStringArrayList();
        this.secret = source.readString();
        this.flag_mask = source.readString();
        this.cfg_mask = source.readString();
        this.from_cid = source.readString();
        this.from_uid = source.readString();
        this.root_cid = source.readString();
        this.root_uid = source.readString();
    }

    /**
     * Leaves every reference field null and type and status at zero; callers fill the public
     * fields directly.
     */
    public RobotInfoDatas() {
    }

    /**
     * CREATOR uses this to rebuild an instance; it reads the same sequence as readFromParcel.
     */
    protected RobotInfoDatas(Parcel in) {
        this.cid = in.readString();
        this.uid = in.readString();
        this.type = in.readInt();
        this.status = in.readInt();
        this.name = in.readString();
        this.name_id18n = in.readString();
        this.logo = in.readString();
        this.info = in.readString();
        this.info_id18n = in.readString();
        this.creator = in.readParcelable(SimpleUser.class.getClassLoader());
        this.create_tm = in.readString();
        this.update_tm = in.readString();
        this.cus = in.readString();
        this.webhook = in.readString();
        this.out_url = in.readString();
        this.out_secret = in.readString();
        this.tm_scope = in.readParcelable(RobotTmScope.class.getClassLoader());
        this.keys = in.createStringArrayList();
        this.secret = in.readString();
        this.flag_mask = in.readString();
        this.cfg_mask = in.readString();
        this.from_cid = in.readString();
        this.from_uid = in.readString();
        this.root_cid = in.readString();
        this.root_uid = in.readString();
    }

    /**
     * Lets Parcel and the typed-list calls in RobotResultData build instances. createFromParcel
     * calls the Parcel constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Creator<RobotInfoDatas> CREATOR = new Creator<RobotInfoDatas>() {
        @Override
        public RobotInfoDatas createFromParcel(Parcel source) {
            return new RobotInfoDatas(source);
        }

        @Override
        public RobotInfoDatas[] newArray(int size) {
            return new RobotInfoDatas[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
