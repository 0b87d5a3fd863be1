/*
 * Serves as a Serializable base for business entities, holding id, name, creator, module,
 * timestamps, a comment count, a manager and a permission bitmask. It also keeps watched,
 * finished, unread, new-comment and draft flags. The permission constants build four cumulative
 * levels from single bits, and the can... methods test the current value against those exact
 * levels. filterDomainEntities is a static helper that drops entities whose module is missing or
 * appears in the list returned by EtUtility.getDisabledModuleList.
 */
package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.businesskit.common.Module;
import com.zalmevel.app.businesskit.util.EtUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DomainEntity implements Serializable {
    private static final long serialVersionUID = -879582140193372749L;
    /**
     * The levels are cumulative ORs of the bits below: READ is 1, EDIT is 1|2 = 3, MANAGER is 3|4
     * = 7 and ALL is 7|8|16 = 31. The forward references to EDIT_BASEIFNO and the other bits
     * compile, and get their real values, because the references are qualified and the fields are
     * constant expressions.
     */
    public static final int PERMISSION_READ = 1;
    public static final int PERMISSION_EDIT = PERMISSION_READ | DomainEntity.EDIT_BASEIFNO;
    public static final int PERMISSION_MANAGER = PERMISSION_EDIT | DomainEntity.EDIT_MANAGER;
    public static final int PERMISSION_ALL = PERMISSION_MANAGER | DomainEntity.DELETE | DomainEntity.ROOT;
    public static final int EDIT_BASEIFNO = 0x0002;
    public static final int READ = 0x0001;
    public static final int DELETE = 0x0008;
    public static final int EDIT_MANAGER = 0x0004;
    public static final int ROOT = 0x0010;


    private String mobileWebUrl;
    /**
     * 分享者权限模式
     * 默认为全部权限
     */
    protected int permission = PERMISSION_ALL;

    protected String id;
    protected String name;
    protected EmployeeInfo creator;
    protected Module module;
    protected boolean watched = false;
    protected long createTime;
    protected long orderTime;
    protected int commentCount;   //0代表没有评论
    protected boolean finished = false;
    protected boolean unread = false;
    protected boolean newConment = false;
    protected EmployeeInfo mManagerEmployee;

    protected boolean isDraft = false;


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

    public EmployeeInfo getCreator() {
        return creator;
    }

    public void setCreator(EmployeeInfo creator) {
        this.creator = creator;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long time) {
        this.createTime = time;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public int getComment() {
        return commentCount;
    }

    public void setComment(int mcount) {
        this.commentCount = mcount;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isNewConment() {
        return newConment;
    }

    public void setNewConment(boolean newConment) {
        this.newConment = newConment;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isDraft() {
        return isDraft;
    }

    public void setDraft(boolean draft) {
        isDraft = draft;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    /**
     * Checks whether the value equals one of the four level values rather than testing the READ
     * bit. A mask such as 9 (READ|DELETE) or 5 (READ|EDIT_MANAGER) therefore returns false here
     * and from every other can... method.
     */
    public boolean canRead() {
        return getPermission() == DomainEntity.PERMISSION_READ
                || getPermission() == DomainEntity.PERMISSION_EDIT
                || getPermission() == DomainEntity.PERMISSION_MANAGER
                || getPermission() == DomainEntity.PERMISSION_ALL;
    }

    public boolean canEditBaseInfo() {
        return getPermission() == DomainEntity.PERMISSION_EDIT
                || getPermission() == DomainEntity.PERMISSION_MANAGER
                || getPermission() == DomainEntity.PERMISSION_ALL;
    }

    public boolean canEditManager() {
        return getPermission() == DomainEntity.PERMISSION_MANAGER
                || getPermission() == DomainEntity.PERMISSION_ALL;
    }

    /**
     * True only for exactly 31.
     */
    public boolean canEditAll() {
        return getPermission() == DomainEntity.PERMISSION_ALL;
    }

    /**
     * 得到分享权限等级
     */
    public int getSharerPermissionMode() {
        // Maps the mask to three tiers by numeric size. Any value above 1, such as 3 or 8, gives
        // 3; exactly 1 gives 2; 0 or a negative value gives 1.
        if (permission > PERMISSION_READ) {
            return 3;
        } else if (permission == PERMISSION_READ) {
            return 2;
        } else {
            return 1;
        }
    }

    public String getMobileWebUrl() {
        return mobileWebUrl;
    }

    public void setMobileWebUrl(String mobileWebUrl) {
        this.mobileWebUrl = mobileWebUrl;
    }

    /**
     * Builds a new list and leaves the input untouched. An entity is kept only when its module is
     * non-null and not contained in the disabled list, which relies on Module's equals. A null
     * input list throws NullPointerException at the loop.
     */
    public static <T extends DomainEntity> ArrayList<T> filterDomainEntities(List<T> domainEntities) {
        ArrayList<T> deList = new ArrayList<T>();

        // Fetched once before the loop, so every entity is checked against the same disabled list.
        List<Module> disabledModuleList = EtUtility.getDisabledModuleList();
        Module module;
        for (T de : domainEntities) {
            module = de.getModule();
            if (module != null && !disabledModuleList.contains(module)) {
                deList.add(de);
            }
        }
        return deList;
    }
    public EmployeeInfo getmManager() {
        return this.mManagerEmployee;
    }

    public void setmManager(EmployeeInfo mManager) {
        this.mManagerEmployee= mManager;
    }
}
