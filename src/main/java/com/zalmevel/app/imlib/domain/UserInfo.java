/*
 * Describes an IM user for display: it extends User's cid/uid identity with name, avatar,
 * organisation, send permission and, for system accounts, message-group settings. Factory methods
 * build the built-in assistant accounts with fixed ids, and fromUserDetail copies a fetched
 * profile. The predicates compare cid/uid against those ids or against WeaverIMClient's login
 * user. It crosses processes as one Gson JSON string, which readFromParcel parses and copies field
 * by field.
 */
package com.zalmevel.app.imlib.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;

/**
 * What the app shows of an IM user: name, avatar, department, and for system accounts their
 * message-group settings.
 */
public class UserInfo extends User implements Parcelable {
    /**
     * Fixed ids of the built-in accounts. The helper and the file assistant share cid HELPER_CID
     * and differ only by uid. The approval robot is matched by uid alone.
     */
    public static final String HELPER_CID = "10000";
    public static final String HELPER_UID = "10000";
    public static final String FILE_ASSISTANT_UID = "10005";
    public static final String STATISTICS_CID = "10002";
    public static final String STATISTICS_UID = "10007";
    public static final String APPROVAL_ROBOT_UID = "10008";

    private String name;
    private String avatar;
    /**
     * Transient, so Gson skips it and it never reaches a parcel; getAvatarInfo rebuilds it lazily
     * after unparcelling.
     */
    private transient AvatarInfo avatarInfo;
    private String department;
    private String position;
    private String team;
    private String subCompany;
    private String sysId;
    /**
     * Starts at 1, and Gson keeps that default because a no-arg constructor exists. A parsed reply
     * without send therefore still allows sending.
     */
    private int send = 1;
    private boolean robot;
    private boolean systemUser;
    private int status;
    private long update_temp;
    private String mark;
    private String defmark;
    private String gtype;
    private String jumpAll;
    private String typeIds;
    private String ignore;
    private int sys_top;
    private int sys_clear;
    private int sys_enable;
    private int sys_remind;

    public UserInfo() {
    }

    /**
     * Keeps the avatar as a string so it survives Gson; a null Uri stays null. update_temp records
     * the creation time in milliseconds.
     */
    public UserInfo(String cid, String uid, String name, Uri avatar) {
        super(cid, uid);
        this.name = name;
        this.avatar = avatar == null ? null : avatar.toString();
        this.update_temp = System.currentTimeMillis();
    }

    public UserInfo(User user, String name, Uri avatar) {
        // Copies the identity and the system-user flag from user; robot stays false.
        this(user.getCid(), user.getUid(), name, avatar);
        this.systemUser = user.isSystemUser();
    }

    protected UserInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Each factory builds a built-in account with its fixed ids, a fixed English name, no avatar
     * and robot set.
     */
    public static UserInfo newEteamsHeler() {
        UserInfo info = new UserInfo(HELPER_CID, HELPER_UID, "helper", null);
        info.robot = true;
        return info;
    }

    public static UserInfo eteamsFileAssistant() {
        UserInfo info = new UserInfo(HELPER_CID, FILE_ASSISTANT_UID, "file assistant", null);
        info.robot = true;
        return info;
    }

    public static UserInfo eteamsStatisticsAssistant() {
        UserInfo info = new UserInfo(STATISTICS_CID, STATISTICS_UID, "statistics assistant", null);
        info.robot = true;
        return info;
    }

    public static UserInfo fromUserDetail(UserDetail detail) {
        // An empty or missing avatar yields no Uri rather than a parsed empty one.
        UserInfo info = new UserInfo(detail.getCid(), detail.getUid(), detail.getName(),
                TextUtils.isEmpty(detail.getAvatar()) ? null : Uri.parse(detail.getAvatar()));
        info.department = detail.getDepartment();
        info.position = detail.getPosition();
        info.sysId = detail.getSysId();
        return info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getAvatar() {
        return TextUtils.isEmpty(avatar) ? null : Uri.parse(avatar);
    }

    public AvatarInfo getAvatarInfo() {
        // Built once from the avatar and name current at that moment, then cached. A later setName
        // does not change the cached copy.
        if (avatarInfo == null) {
            avatarInfo = new AvatarInfo();
            avatarInfo.avatar = getAvatar();
            avatarInfo.name = name;
        }
        return avatarInfo;
    }

    public void setAvatarInfo(AvatarInfo avatarInfo) {
        this.avatarInfo = avatarInfo;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getSubCompany() {
        return subCompany;
    }

    public void setSubCompany(String subCompany) {
        this.subCompany = subCompany;
    }

    public String getSysId() {
        return sysId;
    }

    public int getSend() {
        return send;
    }

    public void setSend(int send) {
        this.send = send;
    }

    /**
     * Whether the login user may send to this user (send 1).
     */
    public boolean hasSendPermission() {
        // Any value other than 0 allows sending, so 2 counts the same as 1.
        return send != 0;
    }

    /**
     * Left the company or disabled (status 1).
     */
    public boolean isUnavailable() {
        return status == 1;
    }

    public long getUpdate_temp() {
        return update_temp;
    }

    public String getMark() {
        return mark;
    }

    public String getDefmark() {
        return defmark;
    }

    public String getGtype() {
        return gtype;
    }

    public String getJumpAll() {
        return jumpAll;
    }

    public String getTypeIds() {
        return typeIds;
    }

    public String getIgnore() {
        return ignore;
    }

    public int getSys_top() {
        return sys_top;
    }

    public int getSys_clear() {
        return sys_clear;
    }

    public int getSys_enable() {
        return sys_enable;
    }

    public int getSys_remind() {
        return sys_remind;
    }

    public boolean isRobot() {
        return robot;
    }

    public void setRobot(boolean robot) {
        this.robot = robot;
    }

    public boolean isHelper() {
        // Both cid and uid must match, so a user of another company whose uid is 10000 is not the
        // helper.
        return HELPER_CID.equals(getCid()) && HELPER_UID.equals(getUid());
    }

    public boolean isFileAssistant() {
        return HELPER_CID.equals(getCid()) && FILE_ASSISTANT_UID.equals(getUid());
    }

    public boolean isStatisticsAssistant() {
        return STATISTICS_CID.equals(getCid()) && STATISTICS_UID.equals(getUid());
    }

    public boolean isApprovalRobot() {
        // Unlike the id checks above, this one ignores cid and needs the robot flag, which the
        // factories, setRobot and readFromParcel set.
        return robot && APPROVAL_ROBOT_UID.equals(getUid());
    }

    public boolean isSystemUser() {
        return systemUser;
    }

    public boolean isLoginUser() {
        // With nobody logged in the result is false.
        User me = WeaverIMClient.getInstance().getLoginUser();
        return me != null && TextUtils.equals(me.getCid(), getCid()) && TextUtils.equals(me.getUid(), getUid());
    }

    public boolean isOutUser() {
        User me = WeaverIMClient.getInstance().getLoginUser();
        // Nobody logged in, or an empty cid, gives false. Otherwise any cid that differs from the
        // login user's marks an outside user.
        return me != null && !TextUtils.isEmpty(getCid()) && !TextUtils.equals(me.getCid(), getCid());
    }

    public boolean isNormalUser() {
        // Built-in assistants are excluded by id as well, so they count as not normal even when
        // their robot flag is false.
        return !robot && !systemUser && !isHelper() && !isFileAssistant() && !isStatisticsAssistant();
    }

    @Override
    public String toString() {
        return "UserInfo{" + getCid() + "_" + getUid() + ", " + name + "}";
    }

    public void readFromParcel(Parcel source) {
        // Parses the one JSON string written by writeToParcel and copies each field, with cid and
        // uid going through the User setters. avatarInfo is not copied and is rebuilt on demand.
        UserInfo o = new Gson().fromJson(source.readString(), UserInfo.class);
        setCid(o.getCid());
        setUid(o.getUid());
        this.name = o.name;
        this.avatar = o.avatar;
        this.department = o.department;
        this.position = o.position;
        this.team = o.team;
        this.subCompany = o.subCompany;
        this.sysId = o.sysId;
        this.send = o.send;
        this.robot = o.robot;
        this.systemUser = o.systemUser;
        this.status = o.status;
        this.update_temp = o.update_temp;
        this.mark = o.mark;
        this.defmark = o.defmark;
        this.gtype = o.gtype;
        this.jumpAll = o.jumpAll;
        this.typeIds = o.typeIds;
        this.ignore = o.ignore;
        this.sys_top = o.sys_top;
        this.sys_clear = o.sys_clear;
        this.sys_enable = o.sys_enable;
        this.sys_remind = o.sys_remind;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson serialises the fields declared here and in User, skipping the transient avatarInfo
        // and the static constants.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
