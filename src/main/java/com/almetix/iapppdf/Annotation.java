/*
 * Holds one annotation's data as a plain bean so it can be passed between Android components as a
 * Parcelable. Setters fill the fields and getters read them back, with no checking or conversion.
 * writeToParcel flattens most fields into a fixed sequence, and CREATOR rebuilds a new instance by
 * reading that same sequence. The two byte and float arrays go into the parcel behind an int
 * length prefix, so an absent array can be restored as null. The sound format fields and soundData
 * are not part of the parcel layout, so an unparcelled copy leaves them at their defaults.
 */
package com.almetix.iapppdf;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class Annotation implements Parcelable {
    /**
     * Carried as a raw long: it is set, read and parcelled first, with no other use in this class.
     */
    private long annotHandle;
    private String annotId;
    private String authorId;
    private String authorName;
    /**
     * Page number, position and size are stored as text exactly as given, with no parsing or range
     * check here.
     */
    private String pageNo;
    private String x;
    private String y;
    private String width;
    private String height;
    private String styleName;
    private String createTime;
    private String curDateTime;
    private String annoContent;
    private String unType;
    /**
     * These three sound format values and soundData are never written to the parcel, so they only
     * survive within one process.
     */
    private long soundRate;
    private long soundChannels;
    private long soundBitspersample;
    // 签名信息
    public byte[] annotSignature;
    // 声音信息
    private byte[] soundData;

    // 添加文字注解的字体颜色 默认黑色
    private int annotFontColor = Color.BLACK;
    // 添加文字注解的字体大小 默认为12号
    private int annotFontSize = 12;
    //保存注解图片的样式
    private int picTag = 1;
    /**
     * These five strings are parcelled right after picTag, in this declaration order.
     */
    private String uniqueName;
    private String annotInfo;
    private String rotate;
    private String showWidth;
    private String showHeight;

    //注解的线路信息
    private String annotPath;
    //注解的颜色
    private long annotColor;
    //注解的线条宽度
    private float borderWidth;
    //注解的线路信息
    private float[] annotLine;

    public String getAnnoContent() {
        return annoContent;
    }

    public long getAnnotColor() {
        return annotColor;
    }

    public int getAnnotFontColor() {
        return annotFontColor;
    }

    public int getAnnotFontSize() {
        return annotFontSize;
    }

    public long getAnnotHandle() {
        return annotHandle;
    }

    public String getAnnotId() {
        return annotId;
    }

    public String getAnnotInfo() {
        return annotInfo;
    }

    /**
     * Returns the stored array itself, so a caller that edits it changes this annotation's line
     * data directly.
     */
    public float[] getAnnotLine() {
        return annotLine;
    }

    public String getAnnotPath() {
        return annotPath;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurDateTime() {
        return curDateTime;
    }

    public String getHeight() {
        return height;
    }

    public String getPageNo() {
        return pageNo;
    }

    public int getPicTag() {
        return picTag;
    }

    public String getRotate() {
        return rotate;
    }

    public String getShowHeight() {
        return showHeight;
    }

    public String getShowWidth() {
        return showWidth;
    }

    public long getSoundBitspersample() {
        return soundBitspersample;
    }

    public long getSoundChannels() {
        return soundChannels;
    }

    /**
     * Returns the stored reference, not a copy, so edits by the caller are visible here.
     */
    public byte[] getSoundData() {
        return soundData;
    }

    public long getSoundRate() {
        return soundRate;
    }

    public String getStyleName() {
        return styleName;
    }

    public String getUnType() {
        return unType;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getWidth() {
        return width;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public void setAnnoContent(final String annoContent) {
        this.annoContent = annoContent;
    }

    public void setAnnotColor(final long annotColor) {
        this.annotColor = annotColor;
    }

    public void setAnnotFontColor(final int annotFontColor) {
        this.annotFontColor = annotFontColor;
    }

    public void setAnnotFontSize(final int annotFontSize) {
        this.annotFontSize = annotFontSize;
    }

    public void setAnnotHandle(final long annotHandle) {
        this.annotHandle = annotHandle;
    }

    public void setAnnotId(final String annotId) {
        this.annotId = annotId;
    }

    public void setAnnotInfo(final String annotInfo) {
        this.annotInfo = annotInfo;
    }

    /**
     * Keeps the caller's array reference without copying, so later edits to that array show up in
     * this object and in any later parcel write.
     */
    public void setAnnotLine(final float[] annotLine) {
        this.annotLine = annotLine;
    }

    public void setAnnotPath(final String annotPath) {
        this.annotPath = annotPath;
    }

    public void setAuthorId(final String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(final String authorName) {
        this.authorName = authorName;
    }

    public void setBorderWidth(final float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setCreateTime(final String createTime) {
        this.createTime = createTime;
    }

    public void setCurDateTime(final String curDateTime) {
        this.curDateTime = curDateTime;
    }

    public void setHeight(final String height) {
        this.height = height;
    }

    public void setPageNo(final String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPicTag(final int picTag) {
        this.picTag = picTag;
    }

    public void setRotate(final String rotate) {
        this.rotate = rotate;
    }

    public void setShowHeight(final String showHeight) {
        this.showHeight = showHeight;
    }

    public void setShowWidth(final String showWidth) {
        this.showWidth = showWidth;
    }

    public void setSoundBitspersample(final long soundBitspersample) {
        this.soundBitspersample = soundBitspersample;
    }

    public void setSoundChannels(final long soundChannels) {
        this.soundChannels = soundChannels;
    }

    public void setSoundData(final byte[] soundData) {
        this.soundData = soundData;
    }

    public void setSoundRate(final long soundRate) {
        this.soundRate = soundRate;
    }

    public void setStyleName(final String styleName) {
        this.styleName = styleName;
    }

    public void setUnType(final String unType) {
        this.unType = unType;
    }

    public void setUniqueName(final String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public void setWidth(final String width) {
        this.width = width;
    }

    public void setX(final String x) {
        this.x = x;
    }

    public void setY(final String y) {
        this.y = y;
    }

    /**
     * Shows only the content text; when annoContent is null the result ends with the word null.
     */
    @Override
    public String toString() {
        return "annotation content: " + getAnnoContent();
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel format: createFromParcel must read the same types in the
     * same order. Any added, removed or reordered field has to change in both places, or every
     * later read gets shifted values.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(annotHandle);
        dest.writeString(annotId);
        dest.writeString(authorId);
        dest.writeString(authorName);
        dest.writeString(pageNo);
        dest.writeString(x);
        dest.writeString(y);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(styleName);
        dest.writeString(createTime);
        dest.writeString(curDateTime);
        dest.writeString(annoContent);
        dest.writeString(unType);
        // Font colour, font size and picTag are written as ints between the string blocks,
        // matching the three readInt calls on the read side.
        dest.writeInt(annotFontColor);
        dest.writeInt(annotFontSize);
        dest.writeInt(picTag);
        dest.writeString(uniqueName);
        dest.writeString(annotInfo);
        dest.writeString(rotate);
        dest.writeString(showWidth);
        dest.writeString(showHeight);
        // The length prefix lets the reader decide whether a byte array follows: a 3-byte
        // signature writes int 3 and then the array, while null or an empty array writes only 0.
        dest.writeInt((annotSignature == null) ? 0 : annotSignature.length);
        if (annotSignature != null && annotSignature.length > 0) {
            dest.writeByteArray(annotSignature);
        }
        dest.writeString(annotPath);
        dest.writeLong(annotColor);
        dest.writeFloat(borderWidth);
        // Same prefix scheme for the line points: null writes only 0, so no float array follows.
        dest.writeInt((annotLine == null) ? 0 : annotLine.length);
        if (annotLine != null) {
            dest.writeFloatArray(annotLine);
        }
    }

    /**
     * Rebuilds an Annotation by reading values in exactly the order writeToParcel wrote them.
     * Fields the writer skips keep their field defaults.
     */
    public static final Creator<Annotation> CREATOR = new Creator<Annotation>() {
        @Override
        public Annotation createFromParcel(final Parcel source) {
            final Annotation annotation = new Annotation();
            annotation.setAnnotHandle(source.readLong());
            annotation.setAnnotId(source.readString());
            annotation.setAuthorId(source.readString());
            annotation.setAuthorName(source.readString());
            annotation.setPageNo(source.readString());
            annotation.setX(source.readString());
            annotation.setY(source.readString());
            annotation.setWidth(source.readString());
            annotation.setHeight(source.readString());
            annotation.setStyleName(source.readString());
            annotation.setCreateTime(source.readString());
            annotation.setCurDateTime(source.readString());
            annotation.setAnnoContent(source.readString());
            annotation.setUnType(source.readString());
            annotation.setAnnotFontColor(source.readInt());
            annotation.setAnnotFontSize(source.readInt());
            annotation.setPicTag(source.readInt());
            annotation.setUniqueName(source.readString());
            annotation.setAnnotInfo(source.readString());
            annotation.setRotate(source.readString());
            annotation.setShowWidth(source.readString());
            annotation.setShowHeight(source.readString());
            // A zero prefix means no array was written, so the read is skipped and annotSignature
            // stays null.
            int annotSignatureLen = source.readInt();
            if (annotSignatureLen != 0) {
                byte[] annotSignature = new byte[annotSignatureLen];
                // readByteArray fills the pre-sized array, and Parcel throws if the stored array
                // length differs from the prefix.
                source.readByteArray(annotSignature);
                annotation.annotSignature = annotSignature;
            }
            annotation.setAnnotPath(source.readString());
            annotation.setAnnotColor(source.readLong());
            annotation.setBorderWidth(source.readFloat());
            // Same rule as the signature: a zero prefix leaves annotLine null. Otherwise an array
            // of that size is filled from the parcel.
            int annotTuLen = source.readInt();
            if (annotTuLen != 0) {
                float[] tuMove = new float[annotTuLen];
                source.readFloatArray(tuMove);
                annotation.setAnnotLine(tuMove);
            }
            return annotation;
        }

        @Override
        public Annotation[] newArray(final int size) {
            // Required by Parcelable.Creator so the framework can allocate typed arrays of
            // annotations.
            return new Annotation[size];
        }
    };
}
