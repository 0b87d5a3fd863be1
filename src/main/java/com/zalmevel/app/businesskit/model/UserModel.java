/*
 * Row model for a searched user. bulidSearchUserModel copies the reply object with optString and
 * optInt, so missing keys become empty strings or 0 rather than null; gender and loadStatus are
 * set only through setters. getUserInfo converts the row for the IM cache, and getBelongto hides
 * the owning team unless the row is external. equals and hashCode compare id together with cid, so
 * the same id under different cids counts as different users.
 */
package com.zalmevel.app.businesskit.model;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.imlib.domain.UserInfo;

import org.json.JSONObject;

/**
 * One user row of the search screens, built from a user of the search reply (userList, or
 * externalList for users of other teams). Two rows are the same user when team and id match.
 */
public class UserModel {

    private String userId;
    private String cid;
    private String userName;
    private String department;
    private String position;
    private String team;
    private String mobile;
    private String telephone;
    private String media_id;
    private String show_color;
    private String show_name;
    private String sysId;
    private String belongto;
    private int send;
    /**
     * Set only by the builder; a row filled through setters keeps false, so getBelongto returns an
     * empty string.
     */
    private boolean external;
    private String gender;
    /**
     * Null for real user rows; set only to mark a placeholder row.
     */
    private String loadStatus;

    /** external: the user is from the externalList of the reply (another team). */
    public static UserModel bulidSearchUserModel(JSONObject json, boolean external) {
        UserModel model = new UserModel();
        // optString gives an empty string when the key is missing, so built rows never have a null
        // userId.
        model.userId = json.optString("id");
        model.cid = json.optString("cid");
        model.userName = json.optString("name");
        model.department = json.optString("department");
        model.position = json.optString("position");
        model.team = json.optString("team");
        model.mobile = json.optString("mobile");
        model.telephone = json.optString("telephone");
        model.media_id = json.optString("media_id");
        model.show_color = json.optString("show_color");
        model.show_name = json.optString("show_name");
        model.sysId = json.optString("sysId");
        model.belongto = json.optString("belongto");
        // optInt gives 0 when the key is missing or not a number.
        model.send = json.optInt("send");
        model.external = external;
        return model;
    }

    /** The user as the IM cache keeps users. */
    public UserInfo getUserInfo() {
        // An empty or null media_id gives no avatar; otherwise the value is parsed as a Uri
        // unchanged.
        Uri avatar = TextUtils.isEmpty(media_id) ? null : Uri.parse(media_id);
        // Arguments are in the order cid, userId, userName, avatar.
        return new UserInfo(cid, userId, userName, avatar);
    }

    public String getUserId() {
        return userId;
    }

    public String getCid() {
        return cid;
    }

    public String getUserName() {
        return userName;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public String getTeam() {
        return team;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMedia_id() {
        return media_id;
    }

    public String getShow_color() {
        return show_color;
    }

    public String getShow_name() {
        return show_name;
    }

    public String getSysId() {
        return sysId;
    }

    /** The team an external user belongs to; empty for users of the current team. */
    public String getBelongto() {
        // For example, a row with belongto "X" returns "X" when built as external and an empty
        // string when built with external false.
        return external ? belongto : "";
    }

    public int getSend() {
        return send;
    }

    public String getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(String loadStatus) {
        this.loadStatus = loadStatus;
    }

    /**
     * Changing userId or cid changes equals and hashCode, so a row already in a hash set or map
     * must be removed before either is changed and added again afterwards.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public void setShow_color(String show_color) {
        this.show_color = show_color;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserModel)) {
            return false;
        }
        UserModel other = (UserModel) o;
        // A null id on either side never matches, except for the same instance, which the identity
        // check above already accepts.
        if (userId == null || other.userId == null) {
            return false;
        }
        // TextUtils.equals treats two null cids as equal, so rows with the same id and no cid
        // match.
        return userId.equals(other.userId) && TextUtils.equals(cid, other.cid);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: matching rows share id and cid. For example, id "a" with a null cid
        // gives 97 * 31 = 3007, and a null id gives 0.
        return userId == null ? 0 : userId.hashCode() * 31 + (cid == null ? 0 : cid.hashCode());
    }
}
