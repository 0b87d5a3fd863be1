/*
 * Process-wide singleton that links the conversation side filter menu to the screens it drives.
 * The main activity, the conversation list fragment and the side filter fragment each register
 * themselves through setters, and the helper keeps those references. Filter clicks are routed to
 * the conversation list. Menu config results go to the side fragment and decide whether the main
 * activity's group session menu is enabled. Side menu open, toggle and close requests are
 * forwarded to the main activity.
 */
package com.zalmevel.app.businesskit.util;

import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SwitchSessionGroupFragment;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imkit.module.client.result.GetSessionMenuConfigData;
import com.zalmevel.app.imkit.module.client.result.GetSessionMenuConfigResultData;

import java.util.HashMap;

/**
 * 会话侧边菜单筛选管理类
 */
public class SessionFilterHelper {

    /**
     * Callback that receives the tapped filter entry; the helper only stores and returns it and
     * never invokes it.
     */
    public interface OnSessionFilterClickListener {
        void onClick(GetSessionMenuConfigData data);
    }

    private MainActivity mainActivity;
    private OnSessionFilterClickListener mOnSessionFilterClickListener;//点击事件
    private ConversationListFragment conversationListFragment;//会话主页面
    private SwitchSessionGroupFragment mSwitchSessionGroupFragment;//侧边的筛选fragment

    private SessionFilterHelper() {
    }

    /**
     * Holder idiom: the JVM creates the single instance once, when getInstance first loads this
     * class.
     */
    private static class SingletonHolder {
        private static final SessionFilterHelper sInstance = new SessionFilterHelper();
    }

    public static SessionFilterHelper getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * 点击事件的绑定
     */
    public void setOnSessionFilterClickListener(OnSessionFilterClickListener mOnSessionFilterClickListener) {
        this.mOnSessionFilterClickListener = mOnSessionFilterClickListener;
    }

    /**
     * 监听器获取
     */
    public OnSessionFilterClickListener getOnSessionFilterClickListener() {
        return mOnSessionFilterClickListener;
    }

    /**
     * 绑定主页面
     */
    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * 绑定会话主页面
     */
    public void setConversationListFragment(ConversationListFragment conversationListFragment) {
        this.conversationListFragment = conversationListFragment;
    }

    /**
     * 会话筛选的点击事件
     */
    public void onSessionFilterClick(GetSessionMenuConfigData groupData) {
        // Without a registered conversation list the click is ignored, so calls made before
        // setConversationListFragment have no effect.
        if (conversationListFragment != null)
            conversationListFragment.refreshSessionSelect(groupData);
    }

    /**
     * 侧边筛选页面绑定
     */
    public void setSwitchSessionGroupFragment(SwitchSessionGroupFragment m) {
        mSwitchSessionGroupFragment = m;
    }

    /**
     * 侧边数据和共用信息的展示
     */
    public void setSessionGroupFragmentData(GetSessionMenuConfigResultData result) {
        // The side fragment receives the result even when it is null. The enable decision below is
        // made separately and only when a main activity is registered.
        if (mSwitchSessionGroupFragment != null)
            mSwitchSessionGroupFragment.setSessionGroupFragmentData(result);
        if (mainActivity != null) {
            // The group menu is enabled only when all five checks pass: a non-null result,
            // getGroupEnabled equal to 1, both ChatInfoUtils switches on, and the common version
            // flag set. A null result therefore disables the menu.
            if (result != null
                    && result.getGroupEnabled() == 1
                    && ChatInfoUtils.isChatInfoOpen()
                    && ChatInfoUtils.isChatInfoConGroup()
                    && result.isCommonVersion()) {
                mainActivity.setGroupSessionMenuEnable(true);
            } else {
                mainActivity.setGroupSessionMenuEnable(false);
            }
        }
    }

    /**
     * 会话筛选的选择定位
     */
    public void syncSessionFilterSelect(String selectId) {
        // Requires setSwitchSessionGroupFragment to have been called with a non-null fragment
        // first, because there is no null check here.
        mSwitchSessionGroupFragment.syncSessionFilterSelect(selectId);
    }

    /**
     * 会话筛选红点赋值
     */
    public void syncUnreadCount(HashMap<String, Integer> map) {
        // Has the same precondition as syncSessionFilterSelect: a side fragment must be registered
        // before unread counts are pushed.
        mSwitchSessionGroupFragment.syncUnreadCount(map);
    }

    /**
     * 切换首页侧边栏
     */
    public void toggleHomeSideMenu(int type) {
        // The left panel is switched to the requested type before the menu is toggled, so the
        // panel already shows that content when it opens. Any open swipe item is then closed.
        if (mainActivity != null) {
            mainActivity.switchLeftFragment(type);
            mainActivity.getFilterHelper().toggleMenu();
            mainActivity.closeSwipeItem();
        }
    }

    public void closeHomeSideMenu() {
        if (mainActivity != null) {
            mainActivity.getFilterHelper().closeMenu();
        }
    }

    /**
     * Unlike setSessionGroupFragmentData, this dereferences mainActivity directly, so
     * setMainActivity must have been called first.
     */
    public void setGroupSessionMenuEnable(boolean isEnable) {
        mainActivity.setGroupSessionMenuEnable(isEnable);
    }
}
