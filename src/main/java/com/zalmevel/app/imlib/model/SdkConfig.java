/*
 * Bundles storage, logging and file-service settings and moves them through a Parcel as strings
 * and ints in declaration order. Every field is public and set directly, and no value is checked
 * here.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkConfig implements Parcelable {

    public String basepath;//底层数据存储路径
    public String logpath;//日志保存路径
    /**
     * A plain int. SdkLogParam.SdkLogLevel's getValue yields ints from 1 to 6, but nothing here
     * ties this field to that range.
     */
    public int loglevel; //日志级别
    /**
     * Also an unchecked int; the values of SdkLogParam.SdkLogLocation run from 0 to 3.
     */
    public int loglocation;//日志位置
    /**
     * Held as an int rather than a boolean, so it crosses the Parcel with writeInt and readInt.
     */
    public int sensitivelog;//是否是敏感日志
    public String papihost;//文件服务

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.basepath);
        dest.writeString(this.logpath);
        dest.writeInt(this.loglevel);
        dest.writeInt(this.loglocation);
        dest.writeInt(this.sensitivelog);
        dest.writeString(this.papihost);
    }

    public void readFromParcel(Parcel source) {
        this.basepath = source.readString();
        this.logpath = source.readString();
        this.loglevel = source.readInt();
        this.loglocation = source.readInt();
        this.sensitivelog = source.readInt();
        this.papihost = source.readString();
    }

    public SdkConfig() {
    }

    /**
     * Repeats the reads of readFromParcel; the order here, the order there and the order in
     * writeToParcel must all agree.
     */
    protected SdkConfig(Parcel in) {
        this.basepath = in.readString();
        this.logpath = in.readString();
        this.loglevel = in.readInt();
        this.loglocation = in.readInt();
        this.sensitivelog = in.readInt();
        this.papihost = in.readString();
    }

    public static final Creator<SdkConfig> CREATOR = new Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel source) {
            return new SdkConfig(source);
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
