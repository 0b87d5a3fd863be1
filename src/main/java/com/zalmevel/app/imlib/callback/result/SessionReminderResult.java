/*
 * Describes a session reminder change with delta_flag, a group id and session_type, set through
 * setters. It is sent across a Parcel as one Gson JSON string, and readFromParcel parses a
 * temporary instance and copies all three fields.
 */
package com.zalmevel.app.imlib.callback.result;

public class SessionReminderResult implements android.os.Parcelable {
    private int delta_flag;
    /**
     * A String, unlike the long group ids elsewhere in this package, so compare it as text.
     */
    private String group_id;
    private int session_type;
    public SessionReminderResult() {
    }
    public void setDelta_flag(int delta_flag) {
        this.delta_flag = delta_flag;
    }
    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
    public void setSession_type(int session_type) {
        this.session_type = session_type;
    }

    protected SessionReminderResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Missing keys read back as 0 for the ints and as null for group_id.
        SessionReminderResult o = new com.google.gson.Gson().fromJson(source.readString(), SessionReminderResult.class);
        this.delta_flag = o.delta_flag;
        this.group_id = o.group_id;
        this.session_type = o.session_type;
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
     * Android reads this static CREATOR when unparcelling.
     */
    public static final Creator<SessionReminderResult> CREATOR = new Creator<SessionReminderResult>() {
        @Override
        public SessionReminderResult createFromParcel(android.os.Parcel source) {
            return new SessionReminderResult(source);
        }
        @Override
        public SessionReminderResult[] newArray(int size) {
            return new SessionReminderResult[size];
        }
    };
}
