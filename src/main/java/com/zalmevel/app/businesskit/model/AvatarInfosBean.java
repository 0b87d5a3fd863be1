/*
 * Holds the display data for one avatar as a Realm-persisted object: several URL and preview-path
 * strings, a name, gender, user id, foreground and background colours and two int markers. Every
 * public getter and setter forwards to the matching realmGet$ or realmSet$ method instead of
 * touching the field. Realm's generated proxy subclass overrides those methods to read and write
 * the database row when the object is managed. On an unmanaged instance, such as one built with
 * new, the realm$ methods below simply read and write the plain fields. Any new persisted field
 * follows the same pattern: a field, a realmGet$/realmSet$ pair, and public accessors that call
 * the pair.
 */
package com.zalmevel.app.businesskit.model;

import io.realm.RealmObject;
import io.realm.com_zalmevel_app_businesskit_model_AvatarInfosBeanRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class AvatarInfosBean extends RealmObject
        implements com_zalmevel_app_businesskit_model_AvatarInfosBeanRealmProxyInterface {
    /**
     * Realm maps each of these non-static fields to a column. They hold the values only while the
     * object is unmanaged, because a managed proxy serves reads and writes from the database.
     */
    private String url;
    private String previewPath;
    private String downloadUrl;
    private String gender;
    private String name;
    private String userId;
    private String appDownloadUrl;
    private String appPreviewPath;
    private String appPreviewUrl;
    private String color;
    private String bgColor;
    /**
     * isGroup and isDept are stored as ints, not booleans, and are 0 on a new unmanaged instance
     * until a setter runs.
     */
    private int isGroup;
    private int isDept;

    public String getAppPreviewUrl() {
        return realmGet$appPreviewUrl();
    }

    public void setAppPreviewUrl(String appPreviewUrl) {
        realmSet$appPreviewUrl(appPreviewUrl);
    }

    public String getColor() {
        return realmGet$color();
    }

    public void setColor(String color) {
        realmSet$color(color);
    }

    public String getBgColor() {
        return realmGet$bgColor();
    }

    public void setBgColor(String bgColor) {
        realmSet$bgColor(bgColor);
    }

    public int getIsGroup() {
        return realmGet$isGroup();
    }

    public void setIsGroup(int isGroup) {
        realmSet$isGroup(isGroup);
    }

    public int getIsDept() {
        return realmGet$isDept();
    }

    public void setIsDept(int isDept) {
        realmSet$isDept(isDept);
    }

    /**
     * Realm needs a public no-argument constructor to create instances. When this object is
     * actually a generated proxy, the call injects the object context that the proxy's realm$
     * overrides rely on; for a plain instance the branch is skipped.
     */
    public AvatarInfosBean() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getDownloadUrl() {
        return realmGet$downloadUrl();
    }

    public void setDownloadUrl(String downloadUrl) {
        realmSet$downloadUrl(downloadUrl);
    }

    public String getAppDownloadUrl() {
        return realmGet$appDownloadUrl();
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        realmSet$appDownloadUrl(appDownloadUrl);
    }

    public String getPreviewPath() {
        return realmGet$previewPath();
    }

    public void setPreviewPath(String previewPath) {
        realmSet$previewPath(previewPath);
    }

    public String getAppPreviewPath() {
        return realmGet$appPreviewPath();
    }

    public void setAppPreviewPath(String appPreviewPath) {
        realmSet$appPreviewPath(appPreviewPath);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getGender() {
        return realmGet$gender();
    }

    public void setGender(String gender) {
        realmSet$gender(gender);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    /**
     * The realm$ methods from here on implement the generated proxy interface. For unmanaged
     * objects they are the only place the fields are read or written, so the public accessors
     * above work the same for managed and unmanaged use.
     */
    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public String realmGet$previewPath() {
        return previewPath;
    }

    @Override
    public void realmSet$previewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    @Override
    public String realmGet$downloadUrl() {
        return downloadUrl;
    }

    @Override
    public void realmSet$downloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String realmGet$gender() {
        return gender;
    }

    @Override
    public void realmSet$gender(String gender) {
        this.gender = gender;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public String realmGet$appDownloadUrl() {
        return appDownloadUrl;
    }

    @Override
    public void realmSet$appDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    @Override
    public String realmGet$appPreviewPath() {
        return appPreviewPath;
    }

    @Override
    public void realmSet$appPreviewPath(String appPreviewPath) {
        this.appPreviewPath = appPreviewPath;
    }

    @Override
    public String realmGet$appPreviewUrl() {
        return appPreviewUrl;
    }

    @Override
    public void realmSet$appPreviewUrl(String appPreviewUrl) {
        this.appPreviewUrl = appPreviewUrl;
    }

    @Override
    public String realmGet$color() {
        return color;
    }

    @Override
    public void realmSet$color(String color) {
        this.color = color;
    }

    @Override
    public String realmGet$bgColor() {
        return bgColor;
    }

    @Override
    public void realmSet$bgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public int realmGet$isGroup() {
        return isGroup;
    }

    @Override
    public void realmSet$isGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    @Override
    public int realmGet$isDept() {
        return isDept;
    }

    @Override
    public void realmSet$isDept(int isDept) {
        this.isDept = isDept;
    }
}
