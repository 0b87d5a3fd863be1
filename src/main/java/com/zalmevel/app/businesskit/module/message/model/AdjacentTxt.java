package com.zalmevel.app.businesskit.module.message.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 邻近文本消息
 * 
 *
 * 表示与引用消息相邻的文本消息，包含文本内容和发送者信息
 */
public class AdjacentTxt implements Parcelable {

    /** 文本内容 */
    private String text;
    /** 是否来自当前用户 */
    private boolean isFromMe;

    /**
     * Parcelable创建器
     */
    public static final Creator<AdjacentTxt> CREATOR = new Creator<AdjacentTxt>() {
        @Override
        public AdjacentTxt createFromParcel(Parcel in) {
            return new AdjacentTxt(in);
        }

        @Override
        public AdjacentTxt[] newArray(int size) {
            return new AdjacentTxt[size];
        }
    };

    /**
     * 默认构造函数
     */
    public AdjacentTxt() {
    }

    /**
     * 构造函数（从Parcel）
     * 
     * @param in Parcel对象
     */
    protected AdjacentTxt(Parcel in) {
        // Delegates to readFromParcel, so the read order is kept in one place for both paths.
        readFromParcel(in);
    }

    /**
     * 从Parcel读取数据
     * 
     * @param in Parcel对象
     */
    public void readFromParcel(Parcel in) {
        text = in.readString();
        // The read order must mirror writeToParcel: the text string, then one byte. Any non-zero
        // byte reads as true.
        isFromMe = in.readByte() != 0;
    }

    /**
     * 获取文本内容
     * 
     * @return 文本内容
     */
    public String getText() {
        return text;
    }

    /**
     * 设置文本内容
     * 
     * @param text 文本内容
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 判断是否来自当前用户
     * 
     * @return 是否来自当前用户
     */
    public boolean isFromMe() {
        return isFromMe;
    }

    /**
     * 设置是否来自当前用户
     * 
     * @param fromMe 是否来自当前用户
     */
    public void setFromMe(boolean fromMe) {
        isFromMe = fromMe;
    }

    /**
     * 将对象写入Parcel
     * 
     * @param dest Parcel对象
     * @param flags 标志位
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // The boolean is written as byte 1 or 0, because Parcel is read back byte by byte in this
        // order by readFromParcel.
        dest.writeByte((byte) (isFromMe ? 1 : 0));
    }

    /**
     * 获取内容描述
     * 
     * @return 内容描述（0=无特殊内容）
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
