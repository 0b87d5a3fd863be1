package com.zalmevel.app.imlib.domain;

public class AtTarget implements android.os.Parcelable {
    public String cid;
    public String fd;
    public String id;
    public String name;
    public String scheme;
    public String sid;
    public String st;
    public String taskId;
    public String txt;
    public String type;
    public String url;
    public AtTarget() {
    }
    public static com.zalmevel.app.imlib.domain.AtTarget getAtAllTarget() {
        // TODO-BODY
        return null;
    }
    public static com.zalmevel.app.imlib.domain.AtTarget getAtDepartmentTarget(String a0, String a1, String a2) {
        // TODO-BODY
        return null;
    }
    public static com.zalmevel.app.imlib.domain.AtTarget getAtEntityMemberTarget() {
        // TODO-BODY
        return null;
    }
    public static com.zalmevel.app.imlib.domain.AtTarget getAtGroupTarget(String a0, String a1, String a2) {
        // TODO-BODY
        return null;
    }
    public static com.zalmevel.app.imlib.domain.AtTarget getAtIdentityTarget(String a0, String a1, String a2) {
        // TODO-BODY
        return null;
    }
    public static com.zalmevel.app.imlib.domain.AtTarget getAtOrderTarget(Object a0, String a1) {
        // TODO-BODY
        return null;
    }
    public static com.zalmevel.app.imlib.domain.AtTarget getAtOrderTarget(String a0, String a1, String a2, String a3) {
        // TODO-BODY
        return null;
    }
    public static com.zalmevel.app.imlib.domain.AtTarget getAtOrderTarget(com.zalmevel.app.imlib.model.Aus a0) {
        // TODO-BODY
        return null;
    }
    public static com.zalmevel.app.imlib.domain.AtTarget getAtSubCompanyTarget(String a0, String a1, String a2) {
        // TODO-BODY
        return null;
    }
    public static com.zalmevel.app.imlib.domain.AtTarget getAtUnkownTarget(String a0, String a1, String a2) {
        // TODO-BODY
        return null;
    }
    public static com.zalmevel.app.imlib.domain.AtTarget getAtUserTarget(String a0, String a1, String a2) {
        // TODO-BODY
        return null;
    }
    public static com.zalmevel.app.imlib.domain.AtTarget getOpenThirdCommonTarget(String a0, String a1, String a2, String a3) {
        // TODO-BODY
        return null;
    }
    public static com.zalmevel.app.imlib.domain.AtTarget getOpenUrlCommonTarget(String a0, String a1, String a2, String a3) {
        // TODO-BODY
        return null;
    }
    public static com.zalmevel.app.imlib.domain.AtTarget getRemindCommonTarget(String a0, String a1, String a2, String a3, String a4) {
        // TODO-BODY
        return null;
    }
    public static com.zalmevel.app.imlib.domain.AtTarget getTaskCommonTarget(String a0, String a1, String a2, String a3) {
        // TODO-BODY
        return null;
    }
    public boolean isRobotAt(String a0, String a1) {
        // TODO-BODY
        return false;
    }

    protected AtTarget(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        AtTarget o = new com.google.gson.Gson().fromJson(source.readString(), AtTarget.class);
        this.cid = o.cid;
        this.fd = o.fd;
        this.id = o.id;
        this.name = o.name;
        this.scheme = o.scheme;
        this.sid = o.sid;
        this.st = o.st;
        this.taskId = o.taskId;
        this.txt = o.txt;
        this.type = o.type;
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

    public static final Creator<AtTarget> CREATOR = new Creator<AtTarget>() {
        @Override
        public AtTarget createFromParcel(android.os.Parcel source) {
            return new AtTarget(source);
        }
        @Override
        public AtTarget[] newArray(int size) {
            return new AtTarget[size];
        }
    };
}
