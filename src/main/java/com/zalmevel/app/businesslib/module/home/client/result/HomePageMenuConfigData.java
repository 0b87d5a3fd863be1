/*
 * Holds one home-page menu entry as a plain bean of private fields with getter/setter pairs and no
 * logic. The int flags read 0 and the object fields read null until a setter or deserializer fills
 * them. Setters store the given reference as is, so a LinkLocalData or PageTopBarConfigData passed
 * in stays shared with the caller.
 */
package com.zalmevel.app.businesslib.module.home.client.result;

/**
 * 描述：菜单数据
 *
 */
public class HomePageMenuConfigData {
    /**
     * 菜单ID
     */
    private String id;
    /**
     * 菜单名称
     */
    private String name;
    /**
     * 菜单描述
     */
    private String description;
    /**
     * 主要图标(需<img/>显示,带前缀,一般用于明暗多环境)
     */
    private String iconMain;
    /**
     * 填充图标
     */
    private String iconSolid;
    /**
     * 线性(镂空)图标
     */
    private String iconLinear;
    /**
     * 功能模块，跳转使用
     */
    private int func;
    /**
     * 排序ID
     */
    private int showorder;
    /**
     * 是否默认
     */
    private int isdefault;
    /**
     * 是否启用
     */
    private int isenable;
    /**
     * 是否必需启用
     */
    private int isforce;
    /**
     * 网页H5地址
     */
    private String linkUrl;
    /**
     * 网页本地地址
     */
    private LinkLocalData linkLocal;
    /**
     * APP离线壳配置信息
     */
    private PageTopBarConfigData topInfo;
    /**
     * Per the comment on getOpenMode, 1 opens the link in the internal browser and 0 in the
     * external one. The unset default of 0 therefore means the external browser.
     */
    private int openMode;
    /**
     * Plain int with no rule attached here; it reads 0 when never set.
     */
    private int refreshPage;

    public int getRefreshPage() {
        return refreshPage;
    }

    public void setRefreshPage(int refreshPage) {
        this.refreshPage = refreshPage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconMain() {
        return iconMain;
    }

    public void setIconMain(String iconMain) {
        this.iconMain = iconMain;
    }

    public String getIconSolid() {
        return iconSolid;
    }

    public void setIconSolid(String iconSolid) {
        this.iconSolid = iconSolid;
    }

    public String getIconLinear() {
        return iconLinear;
    }

    public void setIconLinear(String iconLinear) {
        this.iconLinear = iconLinear;
    }

    public int getFunc() {
        return func;
    }

    public void setFunc(int func) {
        this.func = func;
    }

    /**
     * Stored exactly as given; no ordering is applied inside this class.
     */
    public int getShoworder() {
        return showorder;
    }

    public void setShoworder(int showorder) {
        this.showorder = showorder;
    }

    /**
     * isdefault, isenable and isforce are plain ints with no range check, so any value passed to
     * their setters is kept.
     */
    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public int getIsenable() {
        return isenable;
    }

    public void setIsenable(int isenable) {
        this.isenable = isenable;
    }

    public int getIsforce() {
        return isforce;
    }

    public void setIsforce(int isforce) {
        this.isforce = isforce;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Returns the stored reference itself, or null when no local link was set, so callers must
     * check before reading it.
     */
    public LinkLocalData getLinkLocal() {
        return linkLocal;
    }

    public void setLinkLocal(LinkLocalData linkLocal) {
        this.linkLocal = linkLocal;
    }

    /**
     * Same as the local link: the shared reference is returned, null if unset.
     */
    public PageTopBarConfigData getTopInfo() {
        return topInfo;
    }

    public void setTopInfo(PageTopBarConfigData topInfo) {
        this.topInfo = topInfo;
    }

    /**
     * 是否启用内部浏览器 1: 启用 0: 不启用（默认跳转外部浏览器）
     */
    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }
}
