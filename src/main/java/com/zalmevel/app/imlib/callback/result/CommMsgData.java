/*
 * Parcelable holding a message text and an integer type, both read-only, passed across processes
 * as a Gson JSON string.
 */
package com.zalmevel.app.imlib.callback.result;

public class CommMsgData implements android.os.Parcelable {
    private String msg;
    private int msg_type;
    public CommMsgData() {
    }
    public String getMsg() {
        return msg;
    }
    public int getMsg_type() {
        return msg_type;
    }

    protected CommMsgData(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Values from the freshly parsed instance are copied here; if the string has no msg_type
        // key, the field stays 0.
        CommMsgData o = new com.google.gson.Gson().fromJson(source.readString(), CommMsgData.class);
        this.msg = o.msg;
        this.msg_type = o.msg_type;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Binder Stubs rebuild the object through CREATOR; newArray only allocates an array of nulls.
     */
    public static final Creator<CommMsgData> CREATOR = new Creator<CommMsgData>() {
        @Override
        public CommMsgData createFromParcel(android.os.Parcel source) {
            return new CommMsgData(source);
        }
        @Override
        public CommMsgData[] newArray(int size) {
            return new CommMsgData[size];
        }
    };
}
