/*
 * Configures Jetpack WindowManager activity embedding so that, on an opened foldable or a
 * large-screen device, the main screen shows chosen pages side by side with it. init checks the
 * cached full-screen flag, the device and split support, then clears any earlier setup. It then
 * rebuilds three rules: a placeholder beside MainActivity, pairs of MainActivity with certain
 * secondary pages, and an always-expand list of full-window pages. It registers these rules
 * together with a split listener. The listener trims the secondary stack after each split change,
 * and the public query methods report split state and screen width.
 */
package com.zalmevel.app.basekit.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.util.Consumer;
import androidx.window.embedding.ActivityFilter;
import androidx.window.embedding.ActivityRule;
import androidx.window.embedding.ActivityStack;
import androidx.window.embedding.SplitController;
import androidx.window.embedding.SplitInfo;
import androidx.window.embedding.SplitPairFilter;
import androidx.window.embedding.SplitPairRule;
import androidx.window.embedding.SplitPlaceholderRule;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import com.blankj.utilcode.util.ScreenUtils;
import com.zalmevel.app.basekit.base.PlaceholderActivity;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SplitConfigHelper {
    /**
     * Activity given to the last init that got past its checks; supplies the package name, window
     * metrics and the listener's executor, so rule building must not run before it is set.
     */
    private Activity mActivity;

    private SplitPairRule pairRule;
    private SplitPlaceholderRule splitPlaceholderRule;
    private ActivityRule alwaysExpandRule;

    private static SplitConfigHelper defaultInstance;
    /**
     * Share of the split given to the primary side; init sets it to 1/2 on foldables and 1/3
     * elsewhere before any rule is built.
     */
    private float splitRatio = 1/3f;
    /**
     * True from initRule until unregisterRule clears the rules, so it marks whether the rules are
     * currently registered.
     */
    private boolean isInitRule;

    /**
     * Matched by simple class name, ignoring case, in isActivityAlwaysExpand only; the registered
     * always-expand rule is built from full class names in alwaysExpand, so adding a page to one
     * does not add it to the other.
     */
    private String[] alwaysExpandList = {"StartActivity", "SplashActivity", "H5LoginActivity", "CameraActivity", "ServerActivity", "ScanPreviewActivity",
            "ConferenceActivity", "SanForVPNLoginActivity", "TopSecVPNLoginActivity", "BaiduFaceDetectActivity", "BaiduLivenessActivity", "SingleWebVIewActivity",
            "CreateGroupSettingActivity", "CreateGroupChatWithExistGroupActivity", "HandWriteActivity", "ScanningActivity", "MessageForwardActivity", "FileTransferActivity", "VideoPlayActivity"};

    /**
     * The listener reads index 0 as the conversation page, so ConversationActivity must stay first
     * in this array.
     */
    private String[] conversationRelActName = {"ConversationActivity", "GroupInfoActivity", "SingleChatInfoActivity", "VideoPlayActivity", "ImagePreviewActivity",
            "SelectLocationActivity", "FileDownLoadActivity", "PreCallActivity", "PictureSelectorActivity", "CameraActivity", "FileManageActivity",
            "TopicShareGroupSelectActivity", "HandWriteActivity", "GroupMemberListActivity", "MessageForwardActivity", "GroupMemberLimitActivity",
            "ContainerActivity", "TypedMessageActivity", "SearchAttributeActivity", "ConversationRelTopicGroupListActivity",
            "CreateGroupSettingActivity", "GroupChatRecordLimitActivity", "GroupQrCodeActivity", "GroupManageActivity", "GroupSearchEnableActivity", "PicturePreviewActivity",
            "ImageEditActivity", "LocationContainActivity", "SearchMessageMainActivity"};
    private Set<SplitPairFilter> pairFilters = new HashSet<>();
    private ArrayList<Activity> webActList = new ArrayList<>();

    /**
     * Runs on each split change and reads only the first split. If the top of its secondary stack
     * is a ConversationActivity, every other conversation-related page in that stack is finished,
     * so only the newest conversation stays. WebViewActivity pages in the stack are counted, and
     * once more than three are found the first one collected is finished.
     */
    private Consumer<List<SplitInfo>> consumer = new Consumer<List<SplitInfo>>() {
        @Override public void accept(List<SplitInfo> splitInfoList) {
            try {
                if (splitInfoList.size() > 0) {
                    SplitInfo splitInfo = splitInfoList.get(0);
                    ActivityStack activityStack = splitInfo.getSecondaryActivityStack();
                    // An empty secondary stack gives nothing to trim, so the whole pass is
                    // skipped.
                    if (!activityStack.isEmpty()) {
                        List<Activity> activities = activityStack.getActivities$window_release();
                        if (activities.size() < 1) return;
                        webActList.clear();
                        // The decision looks only at the top (last) activity, e.g. a stack of
                        // ConversationActivity, GroupInfoActivity, ConversationActivity finishes
                        // the first two.
                        boolean isConversationAct = activities.get(activities.size() - 1).getClass().getSimpleName().equalsIgnoreCase(conversationRelActName[0]);
                        for (int i = 0; i < activities.size(); i++) {
                            Activity activity = activities.get(i);
                            String actSimpleName = activity.getClass().getSimpleName();
                            if (isContainerConversationRelAct(actSimpleName)) {
                                // The last index is the top page that triggered the check, so it
                                // is never finished here.
                                if (isConversationAct && i != activities.size() - 1) {
                                    activity.finish();
                                }
                            } else {
                                if ("WebViewActivity".equalsIgnoreCase(actSimpleName)) {
                                    webActList.add(activity);
                                    // The count restarts on each callback because the list is
                                    // cleared above, so the limit applies per split change, not
                                    // across callbacks.
                                    if (webActList.size() > 3) {
                                        webActList.get(0).finish();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading or finishing activities is only printed, so one bad
                // callback never stops later ones.
                e.printStackTrace();
            }
        }
    };

    /**
     * Case-insensitive linear match of a simple class name against conversationRelActName; unknown
     * names return false.
     */
    private boolean isContainerConversationRelAct(String actSimpleName) {
        for (String name : conversationRelActName) {
            if (actSimpleName.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    /**
     * Lazily creates one shared instance under a class lock, checking null again inside the lock
     * so two threads cannot both create it.
     */
    public static SplitConfigHelper getDefault() {
        if (defaultInstance == null) {
            synchronized (SplitConfigHelper.class) {
                if (defaultInstance == null) {
                    defaultInstance = new SplitConfigHelper();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Returns early without touching rules when the device check in Utils passes, when the cached
     * full-screen setting is "1", when the screen is neither an opened fold nor a pad, or when
     * embedding is unsupported.
     */
    public void init(Activity activity) {
        String isSetFullScreen = AppCacheUtils.get("KEY_SET_PAD_FULL_SCREEN", "0");
        if (Utils.isHuaWeiDevice() || "1".equals(isSetFullScreen)) return;

        if (!ScreenViewHelper.isFoldOpen(activity) && !ScreenViewHelper.isBasePad(activity)) return;

        boolean isSupportSplit = SplitController.getInstance().isSplitSupported();
        if (!isSupportSplit) return;
        // Clears any rules from an earlier call first; this also resets isInitRule, so every call
        // that reaches here rebuilds and re-registers the rules with the current activity.
        unregisterRule();
        if (!isInitRule) {
            this.mActivity = activity;

            // Foldables split evenly but only turn on the global split flag while open; other
            // large screens always turn it on and give the primary side one third.
            if (ScreenViewHelper.isFold(mActivity)) {
                splitRatio = 1/2f;
                if (ScreenViewHelper.isFoldOpen(mActivity)) Constants.isOpenSplit = true;
            } else {
                splitRatio = 1/3f;
                Constants.isOpenSplit = true;
            }

            initRule();
        }
    }

    /**
     * The listener is only attached on API 28 and above, because it is driven by
     * mActivity.getMainExecutor().
     */
    private void addListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SplitController.getInstance().addSplitListener(mActivity, mActivity.getMainExecutor(), consumer);
        }
    }

    /**
     * Derives the smallest window width at which splitting is allowed from the current window's
     * shorter side. For a 2200 by 1800 window on an opened fold the result is 1798, so both
     * landscape (2200) and portrait (1800) split. On other devices it is 1801, so only landscape
     * splits.
     */
    private int getSplitMinWidth() {
        WindowMetrics layoutInfo = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(mActivity);
        //展开的折叠屏取略小于短边的宽度，其他设备取略大于短边的宽度
        int splitMinWidth;
        if (ScreenViewHelper.isFoldOpen(mActivity)) {
            splitMinWidth = Math.min(layoutInfo.getBounds().width(), layoutInfo.getBounds().height()) - 2;
        } else {
            splitMinWidth = Math.min(layoutInfo.getBounds().width(), layoutInfo.getBounds().height()) + 1;
        }

        Log.e("SplitConfigHelper", "splitMinWidth=" + splitMinWidth);
        return splitMinWidth;
    }

    /**
     * Sets isInitRule before anything else, then builds the placeholder, pair and always-expand
     * rules from mActivity and registers them; splitMinWidth and splitRatio must already be final
     * here because all rules copy them.
     */
    private void initRule() {
        isInitRule = true;
        int splitMinWidth = getSplitMinWidth();
        //占位页使用到 MainActivity 首页的 所有联动页面的占位页都是这个

        Set<ActivityFilter> filterSet = new HashSet<ActivityFilter>();
        filterSet.add(new ActivityFilter(
                ComponentName.createRelative(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.main.MainActivity"), null));

        Intent placeholderIntent = new Intent();
        placeholderIntent.setClass(mActivity, PlaceholderActivity.class);
        // Whenever MainActivity is shown and the window is at least splitMinWidth wide,
        // PlaceholderActivity is opened beside it until a real paired page replaces it. The ratio
        // 1/3 on a 2400-pixel-wide window gives the primary side about 800 pixels.
        splitPlaceholderRule = new SplitPlaceholderRule(filterSet, placeholderIntent, false, 1, splitMinWidth, 0, splitRatio, 3);

        SplitPairFilter pairFilter0 = new SplitPairFilter(
                ComponentName.createRelative(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.main.MainActivity"),
                ComponentName.createRelative(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.message.ui.ConversationActivity"),
                null);
        SplitPairFilter pairFilter1 = new SplitPairFilter(
                ComponentName.createRelative(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.main.MainActivity"),
                ComponentName.createRelative(mActivity.getPackageName(), "com.zalmevel.app.web.WebViewActivity"),
                null);

        SplitPairFilter pairFilter2 = new SplitPairFilter(
                ComponentName.createRelative(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.main.MainActivity"),
                ComponentName.createRelative(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.message.ui.SystemMsgActivity"),
                null);

        SplitPairFilter pairFilter3 = new SplitPairFilter(
                ComponentName.createRelative(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.main.MainActivity"),
                ComponentName.createRelative(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.message.ui.SubConversationListActivity"),
                null);

        SplitPairFilter pairFilter4 =new SplitPairFilter(
                ComponentName.createRelative(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.main.MainActivity"),
                ComponentName.createRelative(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity"),
                null);

        SplitPairFilter pairFilter5 =new SplitPairFilter(
                ComponentName.createRelative(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.main.MainActivity"),
                ComponentName.createRelative(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.scan.ui.ScanResultActivity"),
                null);

        // pairFilters is a field and is not cleared between inits, so repeated inits add the same
        // six pairs again into the set.
        pairFilters.add(pairFilter0);
        pairFilters.add(pairFilter1);
        pairFilters.add(pairFilter2);
        pairFilters.add(pairFilter3);
        pairFilters.add(pairFilter4);
        pairFilters.add(pairFilter5);
        // Shares the width threshold and ratio with the placeholder rule, so a paired page splits
        // at the same size and proportion as the placeholder it replaces.
        pairRule = new SplitPairRule(pairFilters, 0, 1, false, splitMinWidth, 0, splitRatio, 3);

        alwaysExpand();
        registerRule();
    }

    /**
     * Builds the rule that keeps each listed page in a full window instead of a split, matching
     * full class names in this app's package; the rule is only stored here and becomes active in
     * registerRule.
     */
    private void alwaysExpand() {
        Set<ActivityFilter> filterSet = new HashSet<ActivityFilter>();
        ActivityFilter expandFilter = new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.login.StartActivity"), null);
        ActivityFilter expandFilter2 = new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.zalmevel.app.businesskit.activity.SplashActivity"), null);

        ActivityFilter expandFilter3 = new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.zalmevel.app.businesskit.activity.H5LoginActivity"), null);

        ActivityFilter expandFilter4 = new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.zalmevel.app.imkit.CameraActivity"), null);

        ActivityFilter expandFilter5 = new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.zalmevel.app.businesskit.activity.ServerActivity"), null);

        ActivityFilter expandFilter6= new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "mlkitscanner.ui.ScanPreviewActivity"), null);

        ActivityFilter expandFilter7= new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.infowarelab.conference.ui.activity.inconf.ConferenceActivity"), null);

        ActivityFilter expandFilter8= new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.evmerex.sangforvpn.activity.SanForVPNLoginActivity"), null);

        ActivityFilter expandFilter9= new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.evmerex.topsec.activity.TopSecVPNLoginActivity"), null);

        ActivityFilter expandFilter10= new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.baidu.idl.face.platform.activity.BaiduFaceDetectActivity"), null);
        ActivityFilter expandFilter11= new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.baidu.idl.face.platform.activity.BaiduLivenessActivity"), null);
        ActivityFilter expandFilter12= new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.zalmevel.app.web.SingleWebVIewActivity"), null);

        ActivityFilter expandFilter13= new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.message.conversation.CreateGroupSettingActivity"), null);

        ActivityFilter expandFilter14= new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.message.conversation.CreateGroupChatWithExistGroupActivity"), null);

        ActivityFilter expandFilter15= new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.zalmevel.app.businesskit.handwrite.activity.HandWriteActivity"), null);

        ActivityFilter expandFilter16= new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.zalmevel.scan.ScanningActivity"), null);
        ActivityFilter expandFilter17= new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.zalmevel.app.businesskit.module.message.ui.MessageForwardActivity"), null);

        ActivityFilter expandFilter18= new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.zalmevel.app.businesskit.fileTransfer.activity.FileTransferActivity"), null);

        ActivityFilter expandFilter19= new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.zalmevel.app.businesskit.media.VideoPlayActivity"), null);
        ActivityFilter expandFilter20= new ActivityFilter(
                new ComponentName(mActivity.getPackageName(), "com.zalmevel.scan.ScanByHwBitmapActivity"), null);

        filterSet.add(expandFilter);
        filterSet.add(expandFilter2);
        filterSet.add(expandFilter3);
        filterSet.add(expandFilter4);
        filterSet.add(expandFilter5);
        filterSet.add(expandFilter6);
        filterSet.add(expandFilter7);
        filterSet.add(expandFilter8);
        filterSet.add(expandFilter9);
        filterSet.add(expandFilter10);
        filterSet.add(expandFilter11);
        filterSet.add(expandFilter12);
        filterSet.add(expandFilter13);
        filterSet.add(expandFilter14);
        filterSet.add(expandFilter15);
        filterSet.add(expandFilter16);
        filterSet.add(expandFilter17);
        filterSet.add(expandFilter18);
        filterSet.add(expandFilter19);
        filterSet.add(expandFilter20);

        // The second argument true marks these activities as always expanded.
        alwaysExpandRule = new ActivityRule(filterSet, true);
    }

    /**
     * Attaches the listener, then registers the placeholder, always-expand and pair rules; it
     * reads the rule fields, so it can only run after initRule has built them.
     */
    public void registerRule() {
        addListener();
        SplitController splitController = SplitController.getInstance();
        splitController.registerRule(splitPlaceholderRule);
        splitController.registerRule(alwaysExpandRule);
        splitController.registerRule(pairRule);
    }

    /**
     * Only acts when rules were registered and embedding is supported; it removes the listener and
     * every registered rule, and any exception is printed rather than thrown.
     */
    public void unregisterRule() {
        try {
            SplitController splitController = SplitController.getInstance();
            if (isInitRule && splitController.isSplitSupported()) {
                isInitRule = false;
                splitController.removeSplitListener(consumer);
                splitController.clearRegisteredRules();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports embedding support only; it says nothing about whether rules were registered.
     */
    public boolean isSupportSplit() {
        return SplitController.getInstance().isSplitSupported();
    }

    /**
     * True only when the global split flag is on, the rules are registered and embedding is
     * supported; a closed fold after init leaves the global flag unset, so this returns false
     * there.
     */
    public boolean isInitRule() {
        return Constants.isOpenSplit && isInitRule && SplitController.getInstance().isSplitSupported();
    }

    /**
     * Combines the fold state of the stored activity with the registration flag; any exception
     * yields false.
     */
    public boolean isFoldSplit() {
        try {
            boolean isSplit = ScreenViewHelper.isFoldOpen(mActivity) && isInitRule;
            return isSplit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks the controller whether the given activity currently sits inside a split; any failure
     * yields false.
     */
    public boolean isActivityEmbedded(Activity activity) {
        boolean isSplit = false;
        try {
            isSplit = SplitController.getInstance().isActivityEmbedded(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSplit;
    }

    /**
     * Detects a split mode from the activity's configuration text by looking for a fixed marker
     * string; any failure yields false.
     */
    public boolean isHwMagicWindow(Activity context) {
        boolean isHwMagic = false;
        try {
            isHwMagic = context.getResources().getConfiguration().toString().contains("hw-magic-windows");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHwMagic;
    }

    /**
     * When the device check passes and a MainActivity is tracked, adds the two windows' widths,
     * e.g. 1200 plus 800 gives 2000. In every other case, and on any exception, it returns the
     * utility library's screen width.
     */
    public int getScreenWidth(Activity context) {
        try {
            if (Utils.isHuaWeiDevice()) {
                Activity mainAct = AppActivityManager.getInstance().getActivity("MainActivity");
                if (mainAct != null) {
                    return context.getResources().getDisplayMetrics().widthPixels + mainAct.getResources().getDisplayMetrics().widthPixels;
                }
                return ScreenUtils.getScreenWidth();
            }
            return ScreenUtils.getScreenWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ScreenUtils.getScreenWidth();
    }

    /**
     * Case-insensitive match of a simple class name against alwaysExpandList; an unknown or null
     * name returns false.
     */
    public boolean isActivityAlwaysExpand(String activityName) {
        for (String name:alwaysExpandList) {
            if (name.equalsIgnoreCase(activityName)) return true;
        }
        return false;
    }

    /**
     * Reads the cached login flag from the default cache, falling back to false when it is missing
     * or the read throws.
     */
    public static boolean hasLogin() {
        try {
            boolean hasLogined = AppCacheUtils.get(CacheType.DEFAULT, "KEY_HAS_LOGIN", Boolean.valueOf(false)).booleanValue();
            return hasLogined;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
