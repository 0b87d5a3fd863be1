/*
 * Parcelable carrying a sender User and a message text, handed to NoticeHandler.getDingMsgResult
 * and passed between processes as a single Gson JSON string.
 */
package com.zalmevel.app.imlib.callback.result;

public class GetDingMsgResult implements android.os.Parcelable {
    private com.zalmevel.app.imlib.model.User fuser;
    private String msg;
    public GetDingMsgResult() {
    }
    public com.zalmevel.app.imlib.model.User getFuser() {
        return fuser;
    }
    public String getMsg() {
        return msg;
    }

    protected GetDingMsgResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Gson rebuilds the nested User field by field from the JSON object, and then both values
        // are copied onto this instance.
        GetDingMsgResult o = new com.google.gson.Gson().fromJson(source.readString(), GetDingMsgResult.class);
        this.fuser = o.fuser;
        this.msg = o.msg;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // A null user or message is left out of Gson's default output and reads back as null.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is how the binder side turns the parcel back into an object, through the protected
     * constructor.
     */
    public static final Creator<GetDingMsgResult> CREATOR = new Creator<GetDingMsgResult>() {
        @Override
        public GetDingMsgResult createFromParcel(android.os.Parcel source) {
            return new GetDingMsgResult(source);
        }
        @Override
        public GetDingMsgResult[] newArray(int size) {
            return new GetDingMsgResult[size];
        }
    };
}
