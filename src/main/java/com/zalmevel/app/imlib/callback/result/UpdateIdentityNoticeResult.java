/*
 * A result holding a list of IdentityNotice entries and a group id, parcelled as one Gson JSON
 * string. writeToParcel writes the JSON, and the protected constructor that CREATOR calls reads it
 * back through readFromParcel.
 */
package com.zalmevel.app.imlib.callback.result;

public class UpdateIdentityNoticeResult implements android.os.Parcelable {
    public java.util.List<IdentityNotice> datas;
    public String group_id;
    public UpdateIdentityNoticeResult() {
    }

    protected UpdateIdentityNoticeResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Parses into a temporary object and then copies both fields onto this one. A field added
        // to the class but not copied here would be lost after parcelling.
        UpdateIdentityNoticeResult o = new com.google.gson.Gson().fromJson(source.readString(), UpdateIdentityNoticeResult.class);
        this.datas = o.datas;
        this.group_id = o.group_id;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdateIdentityNoticeResult> CREATOR = new Creator<UpdateIdentityNoticeResult>() {
        @Override
        public UpdateIdentityNoticeResult createFromParcel(android.os.Parcel source) {
            return new UpdateIdentityNoticeResult(source);
        }
        @Override
        public UpdateIdentityNoticeResult[] newArray(int size) {
            return new UpdateIdentityNoticeResult[size];
        }
    };
}
