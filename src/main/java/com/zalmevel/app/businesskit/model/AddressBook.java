package com.zalmevel.app.businesskit.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One employee of the address book kept on the device (Realm, filled by AddressBookHelper from
 * the server's address book pages and searched by the search screen and the JS SQL commands).
 * Field names are the Realm columns the queries name (username, pinyin, departmentId, ...).
 */
public class AddressBook extends RealmObject {

    @PrimaryKey
    private String uid;
    private String cid;
    private String username;
    private String pinyin;
    private String simplePinyin;
    private String type;
    private String alias;
    private String mobile;
    private String telephone;
    private String sex;
    private String departmentId;
    private String departmentName;
    private String positionName;
    private AvatarInfosBean avatarInfos;

    public String getUid() {
        return uid;
    }

    public String getCid() {
        return cid;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getSex() {
        return sex;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getPositionName() {
        return positionName;
    }

    public AvatarInfosBean getAvatarInfos() {
        return avatarInfos;
    }
}
