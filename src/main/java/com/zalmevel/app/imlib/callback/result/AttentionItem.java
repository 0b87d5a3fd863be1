/*
 * Parcelable that pairs a list of content strings with a list of SimpleUser entries and crosses
 * processes as one Gson JSON string.
 */
package com.zalmevel.app.imlib.callback.result;

public class AttentionItem implements android.os.Parcelable {
    public java.util.List<String> fcontent;
    public java.util.List<SimpleUser> fuser;
    public AttentionItem() {
    }

    protected AttentionItem(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Gson parses into a temporary instance whose lists are then copied here; any field added
        // later must also be copied, or it keeps its default.
        AttentionItem o = new com.google.gson.Gson().fromJson(source.readString(), AttentionItem.class);
        this.fcontent = o.fcontent;
        this.fuser = o.fuser;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Gson writes both public lists; by default it leaves a null list out of the output, so
        // that list comes back null.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttentionItem> CREATOR = new Creator<AttentionItem>() {
        @Override
        public AttentionItem createFromParcel(android.os.Parcel source) {
            return new AttentionItem(source);
        }
        @Override
        public AttentionItem[] newArray(int size) {
            return new AttentionItem[size];
        }
    };
}
