/*
 * Describes an image by width and hight as floats, size as a long, and a name and src. It is
 * parceled as one Gson JSON string, and readFromParcel copies every public field from a parsed
 * copy.
 */
package com.zalmevel.app.imlib.model;

public class ExpImage implements android.os.Parcelable {
    /**
     * Spelled hight, and Gson uses this name as the JSON key, so renaming the field changes the
     * parcel form.
     */
    public float hight;
    public String name;
    public long size;
    public String src;
    public float width;
    public ExpImage() {
    }

    protected ExpImage(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        ExpImage o = new com.google.gson.Gson().fromJson(source.readString(), ExpImage.class);
        this.hight = o.hight;
        this.name = o.name;
        this.size = o.size;
        this.src = o.src;
        this.width = o.width;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpImage> CREATOR = new Creator<ExpImage>() {
        @Override
        public ExpImage createFromParcel(android.os.Parcel source) {
            return new ExpImage(source);
        }
        @Override
        public ExpImage[] newArray(int size) {
            return new ExpImage[size];
        }
    };
}
