package com.zalmevel.app.businesskit.module.main;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.bean.LeftMenu;
import com.zalmevel.app.basekit.bean.RightMenu;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.event.TopBadgeCountEvent;
import com.zalmevel.app.businesskit.module.ding.DingManager;
import com.zalmevel.app.businesskit.module.employee.fake.PickUserContract;
import com.zalmevel.app.businesskit.module.employee.fake.PickUserParam;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.main.constant.HomePageMenuType;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.businesskit.module.main.model.TopBarInfo;
import com.zalmevel.app.businesskit.module.main.model.TopBarMenuItem;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.module.theme.model.PageThemeInfo;
import com.zalmevel.app.businesskit.util.ActivityFilterHelper;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.DealLaterManager;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesskit.view.HomePopupWindow;
import com.zalmevel.app.businesskit.view.adapter.OnItemClick;
import com.zalmevel.app.glide.util.Utils;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imkit.fragment.ExternalContactJoinFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IScanService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PopNoRecordProxy;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.utils.AppLinkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageTopBarHelper {
    private final PBaseActivity mActivity;
    private TopBar mTopBar;
    private String defaultMessageCenterTitle = "";
    private String messageCenterTitle = "";
    private boolean messageConnecting = false;
    private ActivityFilterHelper activityFilterHelper;
    private final ActivityResultLauncher<PickUserParam> pickUserLauncher;
    private IScanService mScanService = EmobileServiceLoader.load(IScanService.class);
    private HomePopupWindow mPopWindow;
    private HomePopupWindow.OnLaterHandleRequestListener mOnLaterHandleRequestListener;

    /**
     * Must be built while the activity is being created, because registerForActivityResult throws
     * once the activity has reached STARTED.
     */
    public HomePageTopBarHelper(PBaseActivity mActivity, ActivityFilterHelper activityFilterHelper) {
        this.mActivity = mActivity;
        this.activityFilterHelper = activityFilterHelper;
        // EventBus throws when the same subscriber registers twice, so a repeat registration is
        // skipped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mActivity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        });

        pickUserLauncher = mActivity.registerForActivityResult(new PickUserContract(), users -> {
            // Picking exactly one user opens a direct chat. Any other count creates a group first
            // and opens it only if creation succeeds.
            if (users.size() == 1) {
                UserInfo userInfo = users.get(0);
                ChatTarget target = ChatTarget.getSingleMsgTarget(userInfo.getCid(), userInfo.getUid());
                WeaverIM.startConversation(mActivity, target);
            } else {
                // The elapsed-realtime suffix gives groups created one after another different
                // default names.
                WeaverIMClient.getInstance().createGroup(mActivity, LanguageUtil.getTextFromId("207546", "群") + SystemClock.elapsedRealtime(), 0, users, new ResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groupInfo) {
                        WeaverIM.startConversation(mActivity, ChatTarget.getGroupMsgTarget(groupInfo.groupId));
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        AppToast.toastShort(LanguageUtil.getTextFromId(mActivity, "65518", "群组创建失败"));
                    }
                });
            }
        });
    }

    /**
     * 没有开启钉钉套餐，则不显示钉按钮
     */
    public void dealWithHomePageMenuItem(HomePageMenuItem homePageMenuItem) {
        // Edits the menu item's own right-button list in place. Nothing is removed when ding
        // permission is present or the list is absent or empty.
        if (CommonRequestHelper.getHelper().hasDingPermission() || homePageMenuItem == null ||
                homePageMenuItem.topBarInfo == null || homePageMenuItem.topBarInfo.rightButtonList == null ||
                homePageMenuItem.topBarInfo.rightButtonList.size() <= 0) {
            return;
        }

        // Removal goes through the iterator so the loop does not throw
        // ConcurrentModificationException.
        Iterator<TopBarMenuItem> iterator = homePageMenuItem.topBarInfo.rightButtonList.iterator();

        while (iterator.hasNext()) {
            TopBarMenuItem item = iterator.next();
            if (item.type == -5) {
                iterator.remove();
            }
        }
    }

    /**
     * Configures title, theme, slots and click handling for one home tab. The topBar is kept so
     * later badge updates can reach it.
     */
    public void setupTopBar(TopBar topBar, HomePageMenuItem homePageMenuItem, Fragment currentFragment) {
        mTopBar = topBar;
        TopBarInfo info = null;
        String text = homePageMenuItem.name;

        if (homePageMenuItem != null && homePageMenuItem.topBarInfo != null &&
                !TextUtils.isEmpty(homePageMenuItem.topBarInfo.text)) {
            text = homePageMenuItem.topBarInfo.text;
        }

        // Remembers the message tab's own title so a CONNECTED status can restore it after "not
        // connected" or "connecting" texts.
        if (homePageMenuItem.homePageMenuAction.menuType == HomePageMenuType.message) {
            defaultMessageCenterTitle = text;
        }

        // Title precedence comes from getFragmentTitle. For a web tab it may be overwritten below
        // by a title cached under the page URL.
        topBar.setTitle(getFragmentTitle(homePageMenuItem));

        // webview通用处理，如果有title，用上次的title代替
        if (currentFragment instanceof WebViewFragment && homePageMenuItem.offlineApp != null
                && !TextUtils.isEmpty(homePageMenuItem.offlineApp.getLink_url())) {
            String from = NewAPIConst.getPhotoUrl(homePageMenuItem.offlineApp.getLink_url(), null);
            String title = AppCacheUtils.get(from, "");
            if (!TextUtils.isEmpty(title)) {
                topBar.setTitle(title);
            }
        }

        if (homePageMenuItem != null && homePageMenuItem.topBarInfo != null) {
            info = homePageMenuItem.topBarInfo;
        }

        PageThemeInfo pageThemeInfo;

        // A backgroundColor of -1 means no tab-specific colours, so the default theme is used.
        if (homePageMenuItem == null || homePageMenuItem.topBarInfo == null || info.backgroundColor == -1) {
            pageThemeInfo = PageThemeInfo.getDefaultInstance();
        } else {
            pageThemeInfo = new PageThemeInfo(info.backgroundColor, info.textColor);
        }

        topBar.setBackgroundColor(pageThemeInfo.topBarColor);
        // The status bar takes the same colour as the top bar so the two read as one strip.
        mActivity.setStatusBarColorInt(pageThemeInfo.topBarColor);
        topBar.setTitleTextColorInt(pageThemeInfo.topBarTextColor);
        mActivity.setPageThemeInfo(pageThemeInfo);

        TextView tempTextView = null;

        // A "left" or "right" position shows the title in a side text view. Any other non-empty
        // value keeps the centre title.
        if (!TextUtils.isEmpty(homePageMenuItem.titlePosition)) {
            if ("left".equals(homePageMenuItem.titlePosition)) {
                tempTextView = topBar.findViewById(R.id.left_text_temp);
            } else if ("right".equals(homePageMenuItem.titlePosition)) {
                tempTextView = topBar.findViewById(R.id.right_text_temp);
            }

            topBar.getTopBarHelper().getTitleView().setVisibility(tempTextView != null ? View.GONE : View.VISIBLE);

            if (tempTextView != null) {
                tempTextView.setVisibility(View.VISIBLE);
                tempTextView.setTextColor(pageThemeInfo.topBarTextColor);
                tempTextView.setText(getFragmentTitle(homePageMenuItem));
            }
        } else {
            // Without a position, both side text views are reset and the centre title is shown
            // again, since the same bar is reused across tabs.
            topBar.findViewById(R.id.left_text_temp).setVisibility(View.GONE);
            topBar.findViewById(R.id.right_text_temp).setVisibility(View.GONE);
            topBar.getTopBarHelper().getTitleView().setVisibility(View.VISIBLE);
        }

        // With no top-bar info, both sides are hidden and no click listener is installed.
        if (info == null) {
            topBar.setRightViewVisible(View.GONE);
            topBar.setLeftViewVisible(View.GONE);
            return;
        }

        final List<TopBarMenuItem> leftButtonList = info.leftButtonList;
        final List<TopBarMenuItem> rightButtonList = info.rightButtonList;
        // May append a file-transfer item before filtering, so that item counts toward the slot
        // layout below.
        handleFileTransfer(info.rightButtonList);

        // Filtering is skipped entirely when ChatInfoUtils.isGroupInfoCreate() is true. Each pass
        // removes items from the tab's stored list, not a copy.
        if (rightButtonList != null && rightButtonList.size() > 0
                && !ChatInfoUtils.isGroupInfoCreate()) {
            Iterator<TopBarMenuItem> iterator = rightButtonList.iterator();

            while (iterator.hasNext()) {
                final TopBarMenuItem item = iterator.next();
                if (item == null) {
                    continue;
                }

                // The item is removed but not skipped. The later type checks cannot match it
                // because its type is -1.
                if (item.type == -1) {
                    iterator.remove();
                }

                if (item.type == -5) {
                    DingManager.getInstance().getDingCount(false);
                }

                // Deal-later items stay only while that feature is open, and then their counts are
                // requested.
                if (item.type == -8) {
                    if (ChatInfoUtils.isDealLaterOpen()) {
                        DealLaterManager.getDealLaterCounts();
                    } else {
                        iterator.remove();
                    }
                }
            }
        }

        // With topBarTextGravity 2, left items not already there are appended to the stored right list. Otherwise
        // only the first left item's icon is shown.
        if (leftButtonList == null || leftButtonList.isEmpty()) {
            topBar.setLeftViewVisible(View.GONE);
        } else {
            // 标题位置为 2 时，左侧按钮并入右侧菜单，否则显示在左上角
            if (ThemeManager.getThemeConfigInstance().topBarTextGravity == 2 && rightButtonList != null) {
                for (TopBarMenuItem leftItem : leftButtonList) {
                    if (!rightButtonList.contains(leftItem)) {
                        rightButtonList.add(leftItem);
                    }
                }
            } else {
                TopBarMenuItem leftMenuItem = leftButtonList.get(0);
                LeftMenu leftMenu = new LeftMenu();
                leftMenu.setBackViewVisible(false);
                leftMenu.setLeft1ImageUrl(leftMenuItem.icon.toString());
                topBar.setLeftMenu(leftMenu);
            }
        }

        // Slot layout: 1 item fills slot 1 and 2 items fill slots 1 and 2. Exactly 3 puts the
        // third icon in slot 3. With 4 or more, slot 3 shows iconMore. For example, 5 items show
        // items 0 and 1, and "more" opens a popup with items 2 to 4.
        if (rightButtonList != null && !rightButtonList.isEmpty()) {
            RightMenu rightMenu = new RightMenu();
            rightMenu.setRightViewVisible(true);
            rightMenu.setRight1ImageUrl(rightButtonList.get(0).icon.toString());

            if (2 <= rightButtonList.size()) {
                rightMenu.setRight2ImageUrl(rightButtonList.get(1).icon.toString());

                if (3 == rightButtonList.size()) {
                    rightMenu.setRight3ImageUrl(rightButtonList.get(2).icon.toString());
                } else if (3 < rightButtonList.size()) {
                    rightMenu.setRight3ImageUrl(info.iconMore.toString());
                }
            }

            topBar.setRightMenu(rightMenu);
        } else {
            topBar.setRightViewVisible(View.GONE);
        }

        topBar.setColorFilterInt(pageThemeInfo.topBarTextColor);
        topBar.setDefaultBack(false);

        // The listener reads the same list objects used for the slots above, so indexes 0, 1 and 2
        // match the icons on screen.
        topBar.setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                TopBarMenuItem topBarMenuItem = null;

                switch (type) {
                    case LEFT_TYPE:
                        // The plain left button only toggles the filter menu on the conversation
                        // list tab.
                        if (currentFragment instanceof ConversationListFragment) {
                            activityFilterHelper.toggleMenu();
                        }
                        break;

                    case LEFT_TYPE_1:
                        topBarMenuItem = leftButtonList.get(0);
                        break;

                    case RIGHT_TYPE_1:
                        topBarMenuItem = rightButtonList.get(0);
                        break;

                    case RIGHT_TYPE_2:
                        topBarMenuItem = rightButtonList.get(1);
                        break;

                    // Slot 3 is a direct item only when there are exactly 3 right items. Otherwise
                    // it opens the overflow popup and skips onMenuItemClick.
                    case RIGHT_TYPE_3:
                        if (rightButtonList.size() == 3) {
                            topBarMenuItem = rightButtonList.get(2);
                        } else {
                            showPopWindow(view, rightButtonList);
                            return;
                        }

                        break;
                }

                if (topBarMenuItem != null) {
                    onMenuItemClick(topBarMenuItem);
                }
            }
        });
    }

    private void createChat() {
        SelectUserHelper.selectUser(1, mActivity, new SelectUserHelper.SelectUserCallback() {
            @Override
            public void onSelectCallback(HashSet<User> users) {
                OpenIntentUtility.createGroup(users, mActivity, null);
            }
        });
    }

    /**
     * 处理点击事件
     */
    private void onMenuItemClick(TopBarMenuItem item) {
        // Dispatches on the item type. Types 1 and 2 try an applink first and fall back to a web
        // page. Unknown types, and type 2 without a URL, show an "unsupported" toast.
        if (item.type == -3) {
            if (mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).getFilterHelper().toggleMenu();
                ((MainActivity) mActivity).closeSwipeItem();
            }
        } else if (-1 == item.type) {
            createChat();
        } else if (item.type == -2) {
            scanClick(mActivity);
        } else if (1 == item.type) {
            // A failure while checking or opening the applink falls through to the plain web view.
            try {
                if (AppLinkUtils.getDefault().isApplinkScheme(item.url)) {
                    AppLinkUtils.getDefault().gotoModule(item.url, mActivity);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            WebViewActivity.launch(mActivity, item.url);
        } else if (-4 == item.type) {
            SettingContainActivity.launch(mActivity, "TYPE_SETTING");
        } else if (-6 == item.type) {
            onClickJoinOutPeople(0);
        } else if (-7 == item.type) {
            onClickJoinOutPeople(1);
        } else if (-5 == item.type) {
            String url = item.url;

            if (TextUtils.isEmpty(url)) {
                url = NewAPIConst.getDingListAPI;
            }

            // Stored before opening the ding list page. The key and the value 2 are read
            // elsewhere.
            AppCacheUtils.putInt("DING_DIALOG_REFRESH_TYPE", 2);
            AppLandModeManager.getInstance().startWebViewContainerFragment(mActivity, url, null, false);
        } else if (-8 == item.type) {
            String url = item.url;

            if (TextUtils.isEmpty(url)) {
                url = NewAPIConst.handleLaterListURL;
            }

            // The deal-later page gets a fixed title and a flag so it can tell where it was opened
            // from.
            Bundle args = new Bundle();
            args.putString("title", LanguageUtil.getTextFromId("139976", "稍后处理"));
            args.putString("url", url);
            args.putBoolean("IS_FROM_DEAL_LATER", true);
            AppLandModeManager.getInstance().startWebViewContainerFragment(mActivity, args);
        } else if (item.type == 2 && !TextUtils.isEmpty(item.url)) {
            try {
                if (AppLinkUtils.getDefault().isApplinkScheme(item.url)) {
                    AppLinkUtils.getDefault().gotoModule(item.url, mActivity);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            WebViewActivity.launch(mActivity, item.url);
        } else if (item.type == -9) {
            AppLandModeManager.getInstance().startFileTransfer(mActivity);
        } else {
            AppToast.toastShort(LanguageUtil.getTextFromId("207547", "暂不支持,请升级app"));
        }
    }

    /**
     * Join type 0 comes from item type -6 and join type 1 from -7. Activity launch mode opens a
     * container activity, otherwise the fragment is pushed in place.
     */
    private void onClickJoinOutPeople(int joinType) {
        if (mActivity == null || !(mActivity instanceof BaseUIActivity)) {
            return;
        }

        BaseUIActivity activity = (BaseUIActivity) mActivity;

        if (activity.isActivityLaunchMode()) {
            Intent intent = new Intent(activity, ContainerActivity.class);
            intent.putExtra("TYPE", "TYPE_EXTERNAL_CONTACT_JOIN");
            intent.putExtra("JOIN_TYPE", joinType);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        } else {
            AppFragmentInterfaceManager.getInstance().startFragment(activity, ExternalContactJoinFragment.newInstance(joinType));
        }
    }

    private void showPopWindow(View view, List<TopBarMenuItem> rightButtonList) {
        // Runs only with more than two items, because the first two are already on the bar.
        if (rightButtonList == null || rightButtonList.size() <= 2) {
            return;
        }

        // Works on a copy so the removals below do not change the list behind the top-bar slots.
        List<TopBarMenuItem> menuItems = new ArrayList<>();
        menuItems.addAll(rightButtonList);
        // 前两项已显示在顶栏上，弹窗中只放其余项
        menuItems.remove(0);
        menuItems.remove(0);
        // Each filter removes only the first matching item, then stops.
        if (!CommonRequestHelper.getHelper().getMsgInfoData().chatInfo.isMultiTeam()) {
            ListIterator<TopBarMenuItem> iterator = menuItems.listIterator();

            while (iterator.hasNext()) {
                if (iterator.next().type == -6) {
                    iterator.remove();
                    break;
                }
            }
        }
        if (!CommonRequestHelper.getHelper().hasDingPermission()) {
            ListIterator<TopBarMenuItem> iterator = menuItems.listIterator();

            while (iterator.hasNext()) {
                if (iterator.next().type == -5) {
                    iterator.remove();
                    break;
                }
            }
        }
        if (!ChatInfoUtils.isVideoMeetingOpen()) {
            ListIterator<TopBarMenuItem> iterator = menuItems.listIterator();

            while (iterator.hasNext()) {
                TopBarMenuItem item = iterator.next();

                // This item is matched by type 1 together with the id "btn_8".
                if (item.type == 1 && "btn_8".equals(item.id)) {
                    iterator.remove();
                    break;
                }
            }
        }

        if (!ChatInfoUtils.isDealLaterOpen()) {
            ListIterator<TopBarMenuItem> iterator = menuItems.listIterator();

            while (iterator.hasNext()) {
                if (iterator.next().type == -8) {
                    iterator.remove();
                    break;
                }
            }
        }

        // The copy may get a file-transfer item here even if the bar's list did not.
        handleFileTransfer(menuItems);
        mPopWindow = new HomePopupWindow(mActivity, menuItems);
        mPopWindow.setOnLaterHandleRequestListener(mOnLaterHandleRequestListener);

        mPopWindow.setOnItemClick(new OnItemClick() {
            @Override
            public void onClickItem(TopBarMenuItem item) {
                if (item != null) {
                    HomePageTopBarHelper.this.onMenuItemClick(item);
                }
            }
        });

        // Dims the activity window while the popup is shown. The dismiss listener is the only
        // place that restores full opacity.
        WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
        attributes.alpha = 0.4f;
        mActivity.getWindow().setAttributes(attributes);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
                attributes.alpha = 1f;
                mActivity.getWindow().setAttributes(attributes);
            }
        });

        // When Config.and_screenshot is "1", the popup is kept out of screenshots and recordings
        // like the rest of the screen.
        if ("1".equals(Config.and_screenshot)) {
            PopNoRecordProxy.instance().noScreenRecord(mPopWindow);
        }

        // Moves the popup 100dp to the left of the anchor, and 15 pixels down, since
        // showAsDropDown takes pixels.
        mPopWindow.showAsDropDown(view, -Utils.dp2px(mActivity, 100f), 15);
    }

    /**
     * Appends one file-transfer entry (type -9) to the given list in place, when none is present
     * and Config.file_transfer is "0".
     */
    private void handleFileTransfer(List<TopBarMenuItem> menuItems) {
        if (menuItems == null || menuItems.isEmpty() || mActivity == null) {
            return;
        }

        boolean isFileTransfer = false;

        for (TopBarMenuItem item : menuItems) {
            if (item != null && item.type == -9) {
                isFileTransfer = true;
                break;
            }
        }

        if (!isFileTransfer && !TextUtils.isEmpty(Config.file_transfer) &&
                "0".equals(Config.file_transfer)) {
            final TopBarMenuItem item = new TopBarMenuItem();
            item.name = LanguageUtil.getTextFromId("229784", "文件传输");
            Resources r = mActivity.getResources();
            Uri uri =
                    Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                            r.getResourcePackageName(R.drawable.ic_file_transfer) + '/' +
                            r.getResourceTypeName(R.drawable.ic_file_transfer) + '/' +
                            r.getResourceEntryName(R.drawable.ic_file_transfer));
            item.icon = uri;
            item.type = -9;
            menuItems.add(item);
        }
    }
    public void setOnLaterHandleRequestListener(HomePopupWindow.OnLaterHandleRequestListener listener) {
        mOnLaterHandleRequestListener = listener;
    }

    public void hidePopWindow() {
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }

    /**
     * Scanning needs the camera permission. A denial only shows a toast.
     */
    private void scanClick(final FragmentActivity context) {
        new EMobilePermission()
                .setRemindMsg(LanguageUtil.getTextFromId("140635", com.blankj.utilcode.util.Utils.getApp().getString(com.zalmevel.scan.R.string.camera_scan_permission_text)))
                .setContext(context)
                .setPermission(Manifest.permission.CAMERA)
                .setCallBack(new PermissionCallBack() {
                    @Override
                    public void onAllGrant() {
                        if (mScanService == null) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("135579", "扫码错误"));
                            return;
                        }

                        // The grant callback can arrive after the activity has finished, so a dead
                        // activity is not used to start the scanner.
                        if (ActivityUtils.isActivityAlive(context) && mScanService != null) {
                            // scan_type is 1 when image-to-text is enabled in the app config,
                            // otherwise 0.
                            context.startActivity(mScanService.getIntent(context)
                                    .putExtra("scan_type", AppApplication.config.img_to_txt ? 1 : 0)
                                    .putExtra("show_more_scan_use_type", true));
                        }
                    }

                    @Override
                    public void onAtLeastOneDeny(String... permissions) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("61755", "权限申请失败"));
                    }
                })
                .request();
    }
    /**
     * 获取当前页面的标题
     */
    private String getFragmentTitle(HomePageMenuItem menuItem) {
        // Precedence is the IM connection-status title on the message tab, then the top-bar text,
        // then the menu name.
        if (menuItem.homePageMenuAction.menuType == HomePageMenuType.message && !TextUtils.isEmpty(messageCenterTitle)) {
            return messageCenterTitle;
        } else if (menuItem.topBarInfo != null && !TextUtils.isEmpty(menuItem.topBarInfo.text)) {
            return menuItem.topBarInfo.text;
        } else {
            return menuItem.name;
        }
    }
    /**
     * DING_IM_NOT_CONNECT_TIME stores when the connection was first lost. On CONNECTED, a non-zero
     * value is cleared and the ding and deal-later counts are fetched again. This happens once per
     * outage.
     */
    public void onImConnectionStatusChanged(BaseUIActivity activity, ConnectionStatus connectionStatus, boolean isResume) {
        switch (connectionStatus) {
            case CONNECTED:
                messageCenterTitle = defaultMessageCenterTitle;
                messageConnecting = false;

                if (AppCacheUtils.get("DING_IM_NOT_CONNECT_TIME", 0L) > 0L) {
                    AppLog.i("getDingCount", "CONNECTED");
                    AppCacheUtils.putLong("DING_IM_NOT_CONNECT_TIME", 0L);

                    DingManager.getInstance().getDingCount(false);

                    if (ChatInfoUtils.isDealLaterOpen()) {
                        DealLaterManager.getDealLaterCounts();
                    }
                }

                break;

            case DISCONNECTED:
            case NETWORK_UNAVAILABLE:
            case SERVER_INVALID:
                messageCenterTitle = LanguageUtil.getTextFromId("65736", "未连接");
                messageConnecting = false;

                // Only the first loss is stamped, so repeated disconnect events keep the earliest
                // time.
                if (AppCacheUtils.get("DING_IM_NOT_CONNECT_TIME", 0L) == 0) {
                    AppCacheUtils.putLong("DING_IM_NOT_CONNECT_TIME", System.currentTimeMillis());
                }

                break;

            case CONNECTING:
                messageCenterTitle = LanguageUtil.getTextFromId("65735", "连接中...");
                messageConnecting = true;

                break;

            default:
                break;

        }

        // The bar title is replaced only while the activity is resumed and the conversation list
        // is not being invoked.
        if (isResume && !isInvokeConversationList(activity)) {
            activity.getTopBar().setTitle(messageCenterTitle);
        }
    }

    public boolean isInvokeConversationList(BaseUIActivity activity) {
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).isInvokeList();
        }

        return false;
    }
    /**
     * Delivered on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTopBarBadgeNumber(TopBadgeCountEvent event) {
        if (event != null) {
            setBadgeNumber(event.otherAllUnreadCount);
        }
    }
    public void setBadgeNumber(int number) {

        // Has no effect before setupTopBar has stored a bar, or after the activity has died.
        if (mTopBar != null && ActivityUtils.isActivityAlive(mActivity)) {
            mTopBar.getRoundNumber().setRoundMode(true);
            mTopBar.setRoundNumber(number);
        }
    }
}
