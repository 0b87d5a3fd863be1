/*
 * Plain holder for the peer's cid, uid and name. SocketHandler joins cid and uid into the peer
 * token, and none of the setters reject null.
 */
package com.zalmevel.app.businesskit.fileTransfer.domain;

/**
 * 快传对端用户信息
 */
public class FileTransferUserInfo {

    private String cid;

    private String uid;

    private String name;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
