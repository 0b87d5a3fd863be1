/*
 * Schedule record carried between processes as an Android Parcelable. The Parcel constructor and
 * readFromParcel read the fields in exactly the order writeToParcel writes them, and CREATOR
 * builds instances through that constructor. The nested time, address and office-source objects
 * and the user and file lists are handled by their own Parcelable code. The MASK_ constants are
 * single-bit values named after fields, from 1<<1 (2) to 1<<15 (32768).
 */
package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ScheduleData implements Parcelable {
    /**
     * Each shift is computed as an int and then widened to long; all shifts stay below bit 31, so
     * the widening is exact. Bit 0 (value 1) is not assigned, and sid, cli_sid, officeSource and
     * extend have no mask.
     */
    public static final long MASK_NAME = 1 << 1;
    public static final long MASK_TIME = 1 << 2;
    public static final long MASK_STATUS = 1 << 3;
    public static final long MASK_CONTENT = 1 << 4;
    public static final long MASK_REMIND_OBJ = 1 << 5;
    public static final long MASK_NID = 1 << 6;
    public static final long MASK_FLAG = 1 << 7;
    public static final long MASK_UPDATE_TM = 1 << 8;
    public static final long MASK_CREATE_TM = 1 << 9;
    public static final long MASK_REPEAT_OBJ = 1 << 10;
    public static final long MASK_USERS = 1 << 11;
    public static final long MASK_FILES = 1 << 12;
    public static final long MASK_ADDR_OBJ = 1 << 13;
    public static final long MASK_COMMIT = 1 << 14;
    public static final long MASK_SOURCE = 1 << 15;

    public long sid;
    public String name;
    public TimeSlot time;
    public int status;
    public String content; // 日程内容
    public String remind_obj; // 提醒对象
    public String nid;
    public int flag; // 标记
    public long update_tm; // 更新时间
    public long create_tm; // 创建时间
    public String repeat_obj; // 日程重复设置
    public List<UserData> users;
    public List<FileData> files;
    public AddressData addr_obj; // 地址对象
    public int commit;
    public int source;
    public long cli_sid;
    public OfficeSource officeSource;
    public String extend;
    
    public ScheduleData() {}
    
    /**
     * Reads a Parcel produced by writeToParcel; reading in any other order would shift every later
     * value onto the wrong field. A nested object or list that was written as null comes back as
     * null.
     */
    protected ScheduleData(Parcel in) {
        sid = in.readLong();
        name = in.readString();
        // readParcelable reads the class name that writeParcelable wrote, and needs a loader that
        // can find TimeSlot.
        time = in.readParcelable(TimeSlot.class.getClassLoader());
        status = in.readInt();
        content = in.readString();
        remind_obj = in.readString();
        nid = in.readString();
        flag = in.readInt();
        update_tm = in.readLong();
        create_tm = in.readLong();
        repeat_obj = in.readString();
        users = in.createTypedArrayList(UserData.CREATOR);
        files = in.createTypedArrayList(FileData.CREATOR);
        addr_obj = in.readParcelable(AddressData.class.getClassLoader());
        commit = in.readInt();
        source = in.readInt();
        cli_sid = in.readLong();
        officeSource = in.readParcelable(OfficeSource.class.getClassLoader());
        extend = in.readString();
    }
    
    /**
     * Does the same reads as the Parcel constructor but into an existing instance, overwriting
     * every field; keep both in step with writeToParcel when adding or reordering fields.
     */
    public void readFromParcel(Parcel in) {
        sid = in.readLong();
        name = in.readString();
        time = in.readParcelable(TimeSlot.class.getClassLoader());
        status = in.readInt();
        content = in.readString();
        remind_obj = in.readString();
        nid = in.readString();
        flag = in.readInt();
        update_tm = in.readLong();
        create_tm = in.readLong();
        repeat_obj = in.readString();
        users = in.createTypedArrayList(UserData.CREATOR);
        files = in.createTypedArrayList(FileData.CREATOR);
        addr_obj = in.readParcelable(AddressData.class.getClassLoader());
        commit = in.readInt();
        source = in.readInt();
        cli_sid = in.readLong();
        officeSource = in.readParcelable(OfficeSource.class.getClassLoader());
        extend = in.readString();
    }
    
    /**
     * This write order is the wire format for both read paths. flags are passed on to the nested
     * Parcelables, while the typed lists write each element without a class name, which is why the
     * readers supply the element CREATOR.
     */
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(this.sid);
        dest.writeString(this.name);
        dest.writeParcelable(this.time, flags);
        dest.writeInt(this.status);
        dest.writeString(this.content);
        dest.writeString(this.remind_obj);
        dest.writeString(this.nid);
        dest.writeInt(this.flag);
        dest.writeLong(this.update_tm);
        dest.writeLong(this.create_tm);
        dest.writeString(this.repeat_obj);
        dest.writeTypedList(this.users);
        dest.writeTypedList(this.files);
        dest.writeParcelable(this.addr_obj, flags);
        dest.writeInt(this.commit);
        dest.writeInt(this.source);
        dest.writeLong(this.cli_sid);
        dest.writeParcelable(this.officeSource, flags);
        dest.writeString(this.extend);
    }
    
    /**
     * Returns 0 because no field carries a file descriptor.
     */
    public int describeContents() {
        return 0;
    }
    
    /**
     * Parcel readers such as readParcelable use this to rebuild a ScheduleData from the stream.
     */
    public static final Creator<ScheduleData> CREATOR =new Creator<ScheduleData>() {
        @Override
        public ScheduleData createFromParcel(Parcel source) {
            return new ScheduleData(source);
        }
        
        @Override
        public ScheduleData[] newArray(int size) {
            return new ScheduleData[size];
        }
    };
    
}
