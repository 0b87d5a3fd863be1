/*
 * A link's title, description, icon and url, parceled as one Gson JSON string. It is rebuilt by
 * copying the four fields from a parsed copy.
 */
package com.zalmevel.app.imlib.model;

public class LinkInfo implements android.os.Parcelable {
    /**
     * desc, icon and url are typed Object but set only as Strings. Gson reads a JSON string into
     * an Object field as a String, so a parcel round trip returns Strings, but a number in the
     * JSON would come back as a Double.
     */
    private Object desc;
    private Object icon;
    private String title;
    private Object url;
    public LinkInfo() {
    }
    public Object getDesc() {
        return desc;
    }
    public Object getIcon() {
        return icon;
    }
    public String getTitle() {
        return title;
    }
    public Object getUrl() {
        return url;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    protected LinkInfo(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        LinkInfo o = new com.google.gson.Gson().fromJson(source.readString(), LinkInfo.class);
        this.desc = o.desc;
        this.icon = o.icon;
        this.title = o.title;
        this.url = o.url;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LinkInfo> CREATOR = new Creator<LinkInfo>() {
        @Override
        public LinkInfo createFromParcel(android.os.Parcel source) {
            return new LinkInfo(source);
        }
        @Override
        public LinkInfo[] newArray(int size) {
            return new LinkInfo[size];
        }
    };
}
