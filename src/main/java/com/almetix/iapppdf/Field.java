/*
 * Holds one form field's name, type, value, page and placement as plain strings and moves them
 * between components as a Parcelable. writeToParcel writes the eight strings in a fixed order, and
 * CREATOR reads them back in that same order into a fresh instance. No value is parsed or checked,
 * so null or empty strings pass through unchanged.
 */
package com.almetix.iapppdf;

import android.os.Parcel;
import android.os.Parcelable;

public class Field implements Parcelable {
    private String fieldName;
    private String fieldType;
    private String fieldValue;
    private String pageNo;
    private String x;
    private String y;
    private String width;
    private String height;

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public String getHeight() {
        return height;
    }

    public String getPageNo() {
        return pageNo;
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

    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldType(final String fieldType) {
        this.fieldType = fieldType;
    }

    public void setFieldValue(final String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public void setHeight(final String height) {
        this.height = height;
    }

    public void setPageNo(final String pageNo) {
        this.pageNo = pageNo;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // These eight writes define the parcel layout. createFromParcel reads them in the same
        // order, so the two lists must be changed together. Otherwise, for example, the x value
        // would be read into pageNo.
        dest.writeString(fieldName);
        dest.writeString(fieldType);
        dest.writeString(fieldValue);
        dest.writeString(pageNo);
        dest.writeString(x);
        dest.writeString(y);
        dest.writeString(width);
        dest.writeString(height);
    }

    public static final Creator<Field> CREATOR = new Creator<Field>() {
        @Override
        public Field createFromParcel(final Parcel source) {
            // Starts from an empty Field and fills it by position. A null string written by
            // writeString comes back as null from readString.
            final Field field = new Field();
            field.setFieldName(source.readString());
            field.setFieldType(source.readString());
            field.setFieldValue(source.readString());
            field.setPageNo(source.readString());
            field.setX(source.readString());
            field.setY(source.readString());
            field.setWidth(source.readString());
            field.setHeight(source.readString());
            return field;
        }

        @Override
        public Field[] newArray(final int size) {
            // Lets the framework allocate typed arrays when unparcelling lists of fields.
            return new Field[size];
        }
    };

}
