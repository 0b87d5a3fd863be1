/*
 * Describes what a mention or inline action in a message points at. The type field selects the
 * kind, and the other string fields hold its details. Public static factories fill the fields for
 * each kind through the private helper of, which also picks the leading marker fd. The
 * common-action factories add their extra fields on top of common. Instances cross a Parcel as one
 * Gson JSON string.
 */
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
    public String id18n;
    public AtTarget() {
    }
    /** Type values: who or what the mention points at. */
    public static final String TYPE_USER = "1";
    public static final String TYPE_GROUP = "2";
    public static final String TYPE_DEPARTMENT = "3";
    public static final String TYPE_ENTITY_MEMBER = "4";
    public static final String TYPE_SUB_COMPANY = "5";
    public static final String TYPE_IDENTITY = "6";
    public static final String TYPE_COMMON = "7";
    public static final String TYPE_ORDER = "8";
    public static final String TYPE_UNKNOWN = "0";
    /** The "all members" mention is group 88 of cid 10000. */
    public static final String ALL_CID = "10000";
    public static final String ALL_ID = "88";
    /** Robot accounts are users of this cid. */
    public static final String ROBOT_CID = "robot";

    private static AtTarget of(String type, String cid, String id, String name) {
        AtTarget t = new AtTarget();
        t.type = type;
        t.cid = cid;
        t.id = id;
        t.name = name;
        // Only instruction targets take instShortcut, and they read it at creation time, so a
        // later change to that value does not affect existing targets. All other types get "@".
        t.fd = TYPE_ORDER.equals(type) ? com.zalmevel.app.imlib.constant.Constants.instShortcut : "@";
        return t;
    }

    public static AtTarget getAtAllTarget() {
        // The type is TYPE_GROUP, so telling this target apart from an ordinary group mention
        // requires checking cid and id as well.
        return of(TYPE_GROUP, ALL_CID, ALL_ID, "all");
    }

    public static AtTarget getAtUserTarget(String cid, String id, String name) {
        return of(TYPE_USER, cid, id, name);
    }

    public static AtTarget getAtGroupTarget(String cid, String id, String name) {
        return of(TYPE_GROUP, cid, id, name);
    }

    public static AtTarget getAtDepartmentTarget(String cid, String id, String name) {
        return of(TYPE_DEPARTMENT, cid, id, name);
    }

    public static AtTarget getAtSubCompanyTarget(String cid, String id, String name) {
        return of(TYPE_SUB_COMPANY, cid, id, name);
    }

    public static AtTarget getAtEntityMemberTarget() {
        // cid and id stay null, so only the type and name identify this target.
        return of(TYPE_ENTITY_MEMBER, null, null, "entity members");
    }

    public static AtTarget getAtIdentityTarget(String id, String name, String sid) {
        // Identity targets carry no cid, and sid is the only field set after of.
        AtTarget t = of(TYPE_IDENTITY, null, id, name);
        t.sid = sid;
        return t;
    }

    public static AtTarget getAtUnkownTarget(String cid, String id, String name) {
        return of(TYPE_UNKNOWN, cid, id, name);
    }

    /** A robot instruction. */
    public static AtTarget getAtOrderTarget(String id, String name) {
        return of(TYPE_ORDER, null, id, name);
    }

    /**
     * The argument order is id and then cid, unlike the user and group factories. A null fd keeps
     * the marker that of chose.
     */
    public static AtTarget getAtOrderTarget(String id, String cid, String name, String fd) {
        AtTarget t = of(TYPE_ORDER, cid, id, name);
        if (fd != null) {
            t.fd = fd;
        }
        return t;
    }

    public static AtTarget getAtOrderTarget(com.zalmevel.app.imlib.model.Aus aus) {
        // Takes the id, cid, name and fd from the given object's getters, in that order.
        return getAtOrderTarget(aus.getId(), aus.getCid(), aus.getNm(), aus.getFd());
    }

    private static AtTarget common(String id, String id18n, String name) {
        // Base for the common-action factories: type TYPE_COMMON, no cid, and id18n set. Each
        // public variant then adds its own field.
        AtTarget t = of(TYPE_COMMON, null, id, name);
        t.id18n = id18n;
        return t;
    }

    public static AtTarget getOpenUrlCommonTarget(String id, String id18n, String name, String url) {
        AtTarget t = common(id, id18n, name);
        t.url = url;
        return t;
    }

    public static AtTarget getOpenThirdCommonTarget(String id, String id18n, String name, String scheme) {
        AtTarget t = common(id, id18n, name);
        t.scheme = scheme;
        return t;
    }

    /**
     * Remind targets set both st and txt, while the other common variants set one extra field
     * each.
     */
    public static AtTarget getRemindCommonTarget(String id, String id18n, String name, String st, String txt) {
        AtTarget t = common(id, id18n, name);
        t.st = st;
        t.txt = txt;
        return t;
    }

    public static AtTarget getTaskCommonTarget(String id, String id18n, String name, String taskId) {
        AtTarget t = common(id, id18n, name);
        t.taskId = taskId;
        return t;
    }

    /** Whether the mentioned user is a robot. */
    public boolean isRobotAt(String cid, String id) {
        // Tests the given arguments rather than this target's own fields. It returns true only for
        // cid "robot" with a non-null id, so a null cid gives false.
        return ROBOT_CID.equals(cid) && id != null;
    }

    protected AtTarget(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Gson skips static fields, so the JSON holds only the twelve instance fields, and each is
        // copied from the parsed object. Any new field must be added to this list as well.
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
        this.id18n = o.id18n;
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
