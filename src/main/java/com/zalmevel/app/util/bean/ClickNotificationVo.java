/*
 * Filled field by field through setters from a clicked push; being Serializable, it can be put in
 * an Intent or Bundle.
 */
package com.zalmevel.app.util.bean;

/** The content of a clicked push notification. */
public class ClickNotificationVo implements java.io.Serializable {
    /**
     * badge, body and title are typed Object, so they keep whatever value is set, text or number,
     * without conversion.
     */
    private Object badge;
    private Object body;
    private String imMsg;
    private String pushType;
    private Object title;
    private String userInfo;

    public void setBadge(Object badge) {
        this.badge = badge;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public void setImMsg(String imMsg) {
        this.imMsg = imMsg;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setTitle(Object title) {
        this.title = title;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
