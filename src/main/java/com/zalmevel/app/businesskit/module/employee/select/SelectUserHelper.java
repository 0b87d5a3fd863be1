/*
 * Opens a contact picker and hands the picked users back to a caller. Most selectUser overloads
 * only fill in defaults (member limit from ChatInfoUtils or -1, no message, dataType 0, minimum
 * -1, no extra URL params) and pass everything on to the last overload. That overload asks
 * OfflineAppManager for the URL of the select page, adds query parameters, packs every id list
 * into a Bundle and starts a web view fragment for a result. The fragment's result bundle is
 * turned into a HashSet of User objects for SelectUserCallback, or into a quick group when the
 * page asks for a copy. The launch methods skip the web page and open SelectUserActivity directly,
 * and oldEditMode only maps one mode number to another.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.util.SplitConfigHelper;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserParam;
import com.zalmevel.app.businesskit.module.employee.select.bean.UserSourceType;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.auth.OutUserAuthManager;
import com.zalmevel.app.imkit.model.SelectChatHistoryParam;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.web.offlineApp.OfflineAppType;
import com.zalmevel.app.web.offlineApp.OpenCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class SelectUserHelper {
    /**
     * Wraps each uid in a User paired with the logged-in cid. A null or empty collection gives a
     * new empty set instead of null, so callers can use the result at once. The returned set keeps
     * no order from the input.
     */
    public static HashSet<User> uid2Users(Collection<String> collection) {
        if (collection == null || collection.isEmpty()) {
            return new HashSet<User>();
        }
        // The cid is read once, before the loop, so every User built here shares the same company
        // id.
        String cid = SharedPreferencesUtil.getLoginCid();
        HashSet<User> users = new HashSet<>();
        Iterator<String> iterator = collection.iterator();
        while (iterator.hasNext()) {
            users.add(new User(cid, iterator.next()));
        }
        return users;
    }

    /**
     * Opens the native SelectUserActivity rather than the web picker, with the result going to the
     * activity's onActivityResult under requestCode. Choice mode is 1 for multi-choice and 2
     * otherwise, and any preselected uids are first turned into Users by uid2Users.
     */
    public static void launch(Activity activity, String query, boolean isMultiChoice, ArrayList<String> selectUids, int requestCode) {
        SelectUserActivity.launch(activity, requestCode, new SelectUserParam()
                .setTitle(query)
                .setChoiceMode(isMultiChoice ? 1 : 2)
                .selectUser(UserSourceType.getAllUser(), uid2Users(selectUids), null));
    }

    /**
     * Same as the Activity variant, but the result is delivered to the given fragment.
     */
    public static void launch(Fragment fragment, String query, boolean isMultiChoice, ArrayList<String> selectUids, int requestCode) {
        SelectUserActivity.launch(fragment, requestCode, new SelectUserParam()
                .setTitle(query)
                .setChoiceMode(isMultiChoice ? 1 : 2)
                .selectUser(UserSourceType.getAllUser(), uid2Users(selectUids), null));
    }

    /**
     * @param activity        activity
     * @param selectedIds     必须要选择的人
     * @param selectedEIds    必须要选择的人
     * @param nocancelIds     不可点击人员
     * @param noselectIds     灰色默认选中
     * @param nocancelEIds    不可点击人员
     * @param noselectEIds    灰色默认选中
     */
    public static void selectUser(@SELECT_TYPE int selectType, Activity activity,
                                  ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
                                  ArrayList<String> nocancelIds, ArrayList<String> noselectIds,
                                  ArrayList<String> nocancelEIds, ArrayList<String> noselectEIds,
                                  SelectUserCallback selectUserCallback
    ) {
        // Forwards with a null title. The final overload then chooses a default title from the
        // selected ids.
        selectUser(selectType, activity, selectedIds, selectedEIds, nocancelIds, noselectIds,
                nocancelEIds, noselectEIds, null, selectUserCallback);
    }


    public static void selectUserInVideo(Activity activity,
                                         ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
                                         ArrayList<String> nocancelIds, ArrayList<String> noselectIds,
                                         ArrayList<String> nocancelEIds, ArrayList<String> noselectEIds,
                                         SelectUserCallback selectUserCallback
    ) {
        // Shortcut with no title that goes through the video-meeting overload, so it gets that
        // overload's fixed limit of 500.
        selectUserInVideoMeeting(activity, selectedIds, selectedEIds, nocancelIds, noselectIds,
                nocancelEIds, noselectEIds, null, selectUserCallback);
    }

    /**
     * @param selectType          选择界面的类型
     * @param activity            activity
     * @param selectChatHistoryParam  聊天记录参数
     * @param selectedIds         必须要选择的人
     * @param selectedEIds        必须要选择的人
     * @param nocancelIds         不可点击人员
     * @param noselectIds         灰色默认选中
     * @param nocancelEIds        不可点击人员
     * @param noselectEIds        灰色默认选中
     */
    public static void selectUser(@SELECT_TYPE int selectType, Activity activity, SelectChatHistoryParam selectChatHistoryParam,
                                  ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
                                  ArrayList<String> nocancelIds, ArrayList<String> noselectIds,
                                  ArrayList<String> nocancelEIds, ArrayList<String> noselectEIds,
                                  SelectUserCallback selectUserCallback
    ) {
        // Forwards with a null title, keeping the chat-history parameters.
        selectUser(selectType, activity, selectChatHistoryParam, selectedIds, selectedEIds, nocancelIds, noselectIds,
                nocancelEIds, noselectEIds, null, selectUserCallback);
    }

    public static void selectUser(@SELECT_TYPE int selectType, long groupId, Activity activity,
                                  ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
                                  ArrayList<String> nocancelIds, ArrayList<String> noselectIds,
                                  ArrayList<String> nocancelEIds, ArrayList<String> noselectEIds,
                                  String title, boolean isInnerGroupAdd,
                                  SelectUserCallback selectUserCallback
    ) {

        // Uses the group member limit when it is positive, and otherwise -1. The final overload
        // later writes -1 into the URL as 50 but keeps -1 in the bundle.
        int groupMemberLimit = ChatInfoUtils.getGroupInfoMemberLimit() > 0 ? ChatInfoUtils.getGroupInfoMemberLimit()
                : -1;

        // When adding members to a group, the groupId argument is used as the member limit and
        // cast to int. For example, groupId 200 gives maxCount 200 in both the URL and the bundle,
        // and the result check then uses it too.
        if (selectType == SELECT_TYPE.SELECT_FROM_GROUP_ADD_MEMBER) {
            groupMemberLimit = (int) groupId;
        }

        // Passes hideFriend false, no MsgObject, no chat-history parameter and dataType 0.
        selectUser(selectType, false, null, activity, null, groupMemberLimit,
                0, selectedIds, selectedEIds, nocancelIds, noselectIds, nocancelEIds, noselectEIds,
                title, isInnerGroupAdd, selectUserCallback);
    }

    /**
     * @param activity        activity
     * @param selectedIds     必须要选择的人
     * @param selectedEIds    必须要选择的人
     * @param nocancelIds     不可点击人员
     * @param noselectIds     灰色默认选中
     * @param nocancelEIds    不可点击人员
     * @param noselectEIds    灰色默认选中
     */
    public static void selectUser(@SELECT_TYPE int selectType, Activity activity,
                                  ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
                                  ArrayList<String> nocancelIds, ArrayList<String> noselectIds,
                                  ArrayList<String> nocancelEIds, ArrayList<String> noselectEIds,
                                  String title,
                                  SelectUserCallback selectUserCallback
    ) {

        // Same limit rule as the other overloads: a positive group limit, else -1.
        int maxSelectCount = ChatInfoUtils.getGroupInfoMemberLimit() > 0 ? ChatInfoUtils.getGroupInfoMemberLimit()
                : -1;
        selectUser(selectType, activity, maxSelectCount, 0, selectedIds, selectedEIds,
                nocancelIds, noselectIds, nocancelEIds, noselectEIds, title, selectUserCallback);
    }

    /**
     * @param activity        activity
     * @param selectedIds     必须要选择的人
     * @param selectedEIds    必须要选择的人
     * @param nocancelIds     不可点击人员
     * @param noselectIds     灰色默认选中
     * @param nocancelEIds    不可点击人员
     * @param noselectEIds    灰色默认选中
     */
    public static void selectUserInVideoMeeting(Activity activity,
                                                ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
                                                ArrayList<String> nocancelIds, ArrayList<String> noselectIds,
                                                ArrayList<String> nocancelEIds, ArrayList<String> noselectEIds,
                                                String title,
                                                SelectUserCallback selectUserCallback
    ) {
        // Fixes the select type to the video-meeting invite and the maximum to 500, whatever the
        // group limit is.
        selectUser(SELECT_TYPE.SELECT_FROM_INVIDATE_IN_VIDEO_MEETING, activity, 500, 0, selectedIds, selectedEIds,
                nocancelIds, noselectIds, nocancelEIds, noselectEIds, title, selectUserCallback);
    }


    /**
     * @param selectChatHistoryParam  聊天记录参数
     * @param activity        activity
     * @param selectedIds     必须要选择的人
     * @param selectedEIds    必须要选择的人
     * @param nocancelIds     不可点击人员
     * @param noselectIds     灰色默认选中
     * @param nocancelEIds    不可点击人员
     * @param noselectEIds    灰色默认选中
     * @param title           标题
     */
    public static void selectUser(@SELECT_TYPE int selectType, Activity activity, SelectChatHistoryParam selectChatHistoryParam,
                                  ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
                                  ArrayList<String> nocancelIds, ArrayList<String> noselectIds,
                                  ArrayList<String> nocancelEIds, ArrayList<String> noselectEIds,
                                  String title,
                                  SelectUserCallback selectUserCallback
    ) {

        // The limit is worked out the same way as above and passed on with dataType 0.
        int maxSelectCount = ChatInfoUtils.getGroupInfoMemberLimit() > 0 ? ChatInfoUtils.getGroupInfoMemberLimit()
                : -1;
        selectUser(selectType, activity, selectChatHistoryParam, maxSelectCount, 0, selectedIds, selectedEIds,
                nocancelIds, noselectIds, nocancelEIds, noselectEIds, title, selectUserCallback);
    }

    public static void selectUser(@SELECT_TYPE int selectType, long groupId,
                                  Activity activity, SelectChatHistoryParam selectChatHistoryParam,
                                  ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
                                  ArrayList<String> nocancelIds, ArrayList<String> noselectIds,
                                  ArrayList<String> nocancelEIds, ArrayList<String> noselectEIds,
                                  String title, boolean isInnerGroupAdd,
                                  SelectUserCallback selectUserCallback
    ) {

        // Same limit rule as the overload without a chat-history parameter. The only difference is
        // that selectChatHistoryParam is passed on, which can add sync parameters to the URL.
        int groupMemberLimit = ChatInfoUtils.getGroupInfoMemberLimit() > 0 ? ChatInfoUtils.getGroupInfoMemberLimit()
                : -1;
        // For group add-member, groupId becomes the limit, exactly as in the other groupId
        // overload.
        if (selectType == SELECT_TYPE.SELECT_FROM_GROUP_ADD_MEMBER) {
            groupMemberLimit = (int) groupId;
        }

        selectUser(selectType, false, null, activity, selectChatHistoryParam,
                groupMemberLimit, 0, selectedIds, selectedEIds, nocancelIds,
                noselectIds, nocancelEIds, noselectEIds, title, isInnerGroupAdd, selectUserCallback);
    }


    public static void selectUser(@SELECT_TYPE int selectType, Activity activity, SelectUserCallback selectUserCallback) {
        // Forwards with a null title, so the default title logic applies.
        selectUser(selectType, activity, null, selectUserCallback);
    }

    public static void selectUser(@SELECT_TYPE int selectType, Activity activity, String title, SelectUserCallback selectUserCallback) {
        // The logged-in uid is placed in selectedIds. An empty title with exactly this one
        // selected id later gives the "start group chat" title.
        ArrayList<String> selectedIds = new ArrayList<>();
        selectedIds.add(LoginClient.getLoginUid());
        // Despite its name, this second list holds the logged-in uid and is passed in the
        // nocancelIds slot of the next call, while selectedEIds itself is passed as null.
        ArrayList<String> selectedEIds = new ArrayList<>();
        selectedEIds.add(LoginClient.getLoginUid());
        selectUser(selectType, activity, selectedIds, null, selectedEIds, null, null,
                null, title, selectUserCallback);
    }

    /**
     * 选择成员页
     */
    public static void selectUser(@SELECT_TYPE int selectType, MsgObject msgObject, Activity activity,
                                  int maxSelectCount, int dataType,
                                  ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
                                  SelectUserCallback callback) {
        // Passes no chat-history parameter, no nocancel or noselect lists and a null title.
        selectUser(selectType, msgObject, activity, null,
                maxSelectCount, dataType, selectedIds, selectedEIds, null,
                null, null, null, null, callback);
    }

    /**
     * 选择成员页
     */
    public static void selectUser(@SELECT_TYPE int selectType, boolean hideFriend, MsgObject msgObject, Activity activity,
                                  SelectChatHistoryParam selectChatHistoryParam,
                                  int maxSelectCount, int dataType,
                                  ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
                                  SelectUserCallback callback) {
        // Same as the overload above, but keeps hideFriend and the chat-history parameter.
        selectUser(selectType, hideFriend, msgObject, activity, selectChatHistoryParam,
                maxSelectCount, dataType, selectedIds, selectedEIds, null,
                null, null, null, null, callback);
    }

    /**
     * Removes repeated ids in place, keeping the first occurrence of each. For example [a, b, a]
     * becomes [a, b]. Null and one-element lists are returned unchanged. Because the caller's list
     * is changed, anyone else holding the same list reference sees the shorter list.
     */
    private static ArrayList<String> removeDuplicate(ArrayList<String> list) {
        if (list != null && list.size() > 1) {
            // A LinkedHashSet keeps the original order, so the page shows the ids in the order the
            // caller gave them.
            LinkedHashSet setOut = new LinkedHashSet<>(list);
            list.clear();
            list.addAll(setOut);
        }
        return list;
    }

    /**
     * 选择成员页
     */
    public static void selectUser(@SELECT_TYPE int selectType, Activity activity, int maxSelectCount, int dataType,
                                  ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
                                  ArrayList<String> nocancelIds, ArrayList<String> noselectIds,
                                  ArrayList<String> nocancelEIds, ArrayList<String> noselectEIds,
                                  String title,
                                  SelectUserCallback callback) {
        // Passes a null MsgObject and a null chat-history parameter.
        selectUser(selectType, null, activity,
                null, maxSelectCount, dataType, selectedIds, selectedEIds, nocancelIds,
                noselectIds, nocancelEIds, noselectEIds, title, callback);
    }


    /**
     * 选择成员页
     */
    public static void selectUser(@SELECT_TYPE int selectType, Activity activity, SelectChatHistoryParam selectChatHistoryParam,
                                  int maxSelectCount, int dataType,
                                  ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
                                  ArrayList<String> nocancelIds, ArrayList<String> noselectIds,
                                  ArrayList<String> nocancelEIds, ArrayList<String> noselectEIds,
                                  String title,
                                  SelectUserCallback callback) {
        // Passes a null MsgObject and keeps the chat-history parameter.
        selectUser(selectType, null, activity,
                selectChatHistoryParam, maxSelectCount, dataType, selectedIds, selectedEIds, nocancelIds,
                noselectIds, nocancelEIds, noselectEIds, title, callback);
    }

    /**
     * 选择成员页
     */
    public static void selectUser(@SELECT_TYPE int selectType, MsgObject msgObject, Activity activity,
                                  SelectChatHistoryParam selectChatHistoryParam,
                                  int maxSelectCount, int dataType,
                                  ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
                                  ArrayList<String> nocancelIds, ArrayList<String> noselectIds,
                                  ArrayList<String> nocancelEIds, ArrayList<String> noselectEIds,
                                  String title,
                                  SelectUserCallback callback) {

        // Turns hideFriend off before forwarding.
        selectUser(selectType, false, msgObject, activity,
                selectChatHistoryParam, maxSelectCount, dataType, selectedIds, selectedEIds, nocancelIds,
                noselectIds, nocancelEIds, noselectEIds, title, callback);
    }

    public static void selectUser(@SELECT_TYPE int selectType, boolean hideFriend, MsgObject msgObject, Activity activity,
                                  SelectChatHistoryParam selectChatHistoryParam,
                                  int maxSelectCount, int dataType,
                                  ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
                                  ArrayList<String> nocancelIds, ArrayList<String> noselectIds,
                                  ArrayList<String> nocancelEIds, ArrayList<String> noselectEIds,
                                  String title,
                                  SelectUserCallback callback) {
        // Passes isInnerGroupAdd as false.
        selectUser(
                selectType, hideFriend, msgObject, activity,
                selectChatHistoryParam, maxSelectCount, dataType, selectedIds, selectedEIds, nocancelIds,
                noselectIds, nocancelEIds, noselectEIds, title, false, callback);
    }


    public static void selectUser(@SELECT_TYPE int selectType, boolean hideFriend, MsgObject msgObject, Activity activity,
                                  SelectChatHistoryParam selectChatHistoryParam,
                                  int maxSelectCount, int dataType,
                                  ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
                                  ArrayList<String> nocancelIds, ArrayList<String> noselectIds,
                                  ArrayList<String> nocancelEIds, ArrayList<String> noselectEIds,
                                  String title,
                                  boolean isInnerGroupAdd,
                                  SelectUserCallback callback) {
        // Uses -1 as the minimum, so no minCount is added to the URL, and adds no extra URL
        // parameters.
        selectUser(
                selectType, hideFriend, msgObject, activity,
                selectChatHistoryParam, maxSelectCount, -1, dataType, selectedIds, selectedEIds, nocancelIds,
                noselectIds, nocancelEIds, noselectEIds, title, isInnerGroupAdd, null, callback);
    }

    /**
     * 选择成员页
     *
     * @param maxSelectCount    -1 时链接中按 50 传递
     * @param minSelectCount    -1 时不传递
     * @param tempParams        追加到链接末尾的参数
     */
    public static void selectUser(
            @SELECT_TYPE int selectType, boolean hideFriend, MsgObject msgObject, Activity activity,
            SelectChatHistoryParam selectChatHistoryParam,
            int maxSelectCount, int minSelectCount, int dataType,
            ArrayList<String> selectedIds, ArrayList<String> selectedEIds,
            ArrayList<String> nocancelIds, ArrayList<String> noselectIds,
            ArrayList<String> nocancelEIds, ArrayList<String> noselectEIds,
            String title, boolean isInnerGroupAdd,
            String tempParams,
            SelectUserCallback callback) {

        // This static flag is set before the page is resolved and stays set even if resolving
        // fails, so any later call overwrites it for all readers.
        Constants.isInnerGroupAdd = isInnerGroupAdd;
        // Resolving the select app's URL is asynchronous. Everything below runs only in onSuccess,
        // and on failure only a toast is shown and the callback is never called.
        OfflineAppManager.getInstance().openBaseApp(msgObject, OfflineAppType.select, new OpenCallback() {
            @Override
            public void onSuccess(String url) {

                // With external safety on, the singleton keeps the same list objects the caller
                // passed. It therefore also sees the duplicate removal that removeDuplicate does
                // just below.
                boolean openExternalSafety = ChatInfoUtils.isExternalSafetyOpen();
                if (openExternalSafety) {
                    OutUserAuthManager.getInstance().selectedIds = selectedIds;
                    OutUserAuthManager.getInstance().selectedEIds = selectedEIds;
                }
                // The bundle always carries every list in full. The URL carries them only when
                // there are fewer than 50 ids in total.
                Bundle bundle = new Bundle();
                // selectedIds is the only list with duplicates removed. Since this happens before
                // the counting below, count uses the deduplicated size.
                bundle.putStringArrayList("selectedIds", removeDuplicate(selectedIds));
                bundle.putStringArrayList("selectedEIds", selectedEIds);
                bundle.putStringArrayList("nocancelIds", nocancelIds);
                bundle.putStringArrayList("noselectIds", noselectIds);
                bundle.putStringArrayList("nocancelEIds", nocancelEIds);
                bundle.putStringArrayList("noselectEIds", noselectEIds);
                // maxCount in the bundle keeps -1 as it is. Only the URL value below replaces -1
                // with 50.
                bundle.putInt("maxCount", maxSelectCount);
                bundle.putInt("dataType", dataType);
                bundle.putInt("hideFriend", hideFriend ? 1 : 0);
                bundle.putInt("selectType", selectType);
                // For example, a limit of -1 puts maxCount=50 into the URL, and 500 puts
                // maxCount=500.
                int urlMaxCount = maxSelectCount == -1 ? 50 : maxSelectCount;
                // The first added parameter starts with '?' only when the resolved URL has no
                // query yet. Every later parameter starts with '&'.
                if (url.contains("?")) {
                    url += ("&" + "maxCount=" + urlMaxCount + "&dataType=" + dataType);
                } else {
                    url += ("?" + "maxCount=" + urlMaxCount + "&dataType=" + dataType);
                }

                if (hideFriend) {
                    url += "&hideFriend=1";

                }
                // A type of 0 adds no selectType to the URL. The annotated types run from 1 to 9.
                if (selectType != 0) {
                    url += ("&selectType=" + selectType);
                }

                // -1 means no minimum. Any other value, including 0, is sent as minCount.
                if (minSelectCount != -1) {
                    url += ("&minCount=" + minSelectCount);
                }
                // The extra parameters are added as given, after an '&', with no encoding.
                if (!TextUtils.isEmpty(tempParams)) {
                    url += ("&" + tempParams);
                }

                // Each list's size is counted, and a null list counts as 0.
                int count = 0;
                if (selectedIds != null) {
                    count = count + selectedIds.size();
                }
                int countE = 0;
                if (selectedEIds != null) {
                    countE = countE + selectedEIds.size();
                }

                int countNocancel = 0;
                if (nocancelIds != null) {
                    countNocancel = countNocancel + nocancelIds.size();
                }
                int countNoselect = 0;
                if (noselectIds != null) {
                    countNoselect = countNoselect + noselectIds.size();
                }
                int countNocancelE = 0;
                if (nocancelEIds != null) {
                    countNocancelE = countNocancelE + nocancelEIds.size();
                }
                int countNoselectE = 0;
                if (noselectEIds != null) {
                    countNoselectE = countNoselectE + noselectEIds.size();
                }

                // Few ids go into the url directly; otherwise the page reads them from the bundle
                int totalCount = count + countE + countNocancel + countNoselect + countNocancelE + countNoselectE;
                // For example, 3 selected ids, 1 nocancel id and 2 noselect ids give 6, so every
                // list goes into the URL as comma-joined values with getType=1. A total of 50 or
                // more adds only getType=2.
                if (totalCount < 50) {
                    String selectedIdsString = StringUtil.getCommasSparated(selectedIds);
                    String selectedEIdsString = StringUtil.getCommasSparated(selectedEIds);
                    String nocancelIdsString = StringUtil.getCommasSparated(nocancelIds);
                    String noselectIdsString = StringUtil.getCommasSparated(noselectIds);
                    String nocancelEIdsString = StringUtil.getCommasSparated(nocancelEIds);
                    String noselectEIdsString = StringUtil.getCommasSparated(noselectEIds);
                    String selectUrl = url + "&selectedIds=" + selectedIdsString + "&selectedEIds=" + selectedEIdsString
                            + "&nocancelIds=" + nocancelIdsString + "&noselectIds=" + noselectIdsString
                            + "&nocancelEIds=" + nocancelEIdsString + "&noselectEIds=" + noselectEIdsString;
                    url = selectUrl + "&getType=1";
                } else {
                    url += "&getType=2";
                }
                // The group-sync and single-chat-sync groups of parameters are each added only
                // when their flag equals exactly 1. Both can be added together.
                if (selectChatHistoryParam != null) {
                    if (selectChatHistoryParam.getIsSyncGroup() == 1) {
                        url += ("&isSyncGroup=" + selectChatHistoryParam.getIsSyncGroup() + "&syncCount=" + selectChatHistoryParam.getSyncCount() + "&scgid=" + selectChatHistoryParam.getScgid());
                    }
                    if (selectChatHistoryParam.getIsSyncSimple() == 1) {
                        url += ("&isSyncSimple=" + selectChatHistoryParam.getIsSyncSimple() + "&scuid=" + selectChatHistoryParam.getScuid() + "&sccid=" + selectChatHistoryParam.getSccid());
                    }
                }
                // The bundle flag is always true here, and the title is always put in the bundle,
                // not in the URL.
                bundle.putBoolean("IS_USER_OUT_TITLE", true);
                if (TextUtils.isEmpty(title)) {
                    // count equals 1 only when selectedIds is non-null, so get(0) is safe. The
                    // "start group chat" title is chosen only when that one id is the logged-in
                    // user. Otherwise the title is "select contacts".
                    if (count == 1 && selectedIds.get(0).equals(LoginClient.getLoginUid())) {
                        bundle.putString("title", LanguageUtil.getTextFromId("52859", "发起群聊"));
                    } else {
                        bundle.putString("title", LanguageUtil.getTextFromId("65601", "选择联系人"));
                    }
                } else {
                    bundle.putString("title", title);
                }
                // The final URL, with all the parameters added above, goes to the fragment through
                // the bundle.
                bundle.putString("url", url);
                if (StringUtil.isNotEmpty(url) && url.startsWith("file://")) {
                    bundle.putBoolean("offlineApp", true);
                }

                // Receives the picker's result. A null bundle does nothing, so the callback is
                // then never called.
                AppFragmentInterfaceManager.IFragmentInterface iFragmentInterface = new AppFragmentInterfaceManager.IFragmentInterface() {
                    @Override
                    public void onFragmentResult(Bundle bundle) {
                        if (bundle != null) {
                            // A direct return calls the callback with null instead of a set, so
                            // callbacks must accept null.
                            if (bundle.getBoolean("isDirectReturn")) {
                                callback.onSelectCallback(null);
                                return;
                            }
                            boolean needCopyCreateNewGroup = bundle.getBoolean("needCopyCreateNewGroup", false);
                            ArrayList<String> cuids = bundle.getStringArrayList("selectedIds");
                            // The group limit is checked, except for group add-member, where the
                            // limit passed in is used instead. For example, a limit of 200 and 201
                            // returned ids shows a toast and returns without calling the callback.
                            // A limit of 0 or less turns the check off.
                            int limitNum = ChatInfoUtils.getGroupInfoMemberLimit();
                            if(selectType == SELECT_TYPE.SELECT_FROM_GROUP_ADD_MEMBER){
                                limitNum = maxSelectCount;
                            }
                            if (cuids != null && cuids.size() > 0 && limitNum > 0 &&
                                    cuids.size() > limitNum) {
                                AppToast.toastShort(LanguageUtil.getTextFromId("86316", "超过人数上限"));
                                return;
                            }
                            // These two lists are read by index together, so the cid at position i
                            // belongs to the uid at position i.
                            ArrayList<String> newSelectedEIdsUids = bundle.getStringArrayList("newSelectedEIdsUids");
                            ArrayList<String> newSelectedEIdsCids = bundle.getStringArrayList("newSelectedEIdsCids");

                            // Selected internal uids are paired with the logged-in cid.
                            HashSet<User> userList = new HashSet<>();
                            for (String uid : cuids) {
                                userList.add(new User(LoginClient.getLoginCid(), uid));
                            }
                            ArrayList<String> missedUids = new ArrayList<>();
                            for (int i = 0; i < newSelectedEIdsUids.size(); i++) {
                                String cid = newSelectedEIdsCids.get(i);
                                String uid = newSelectedEIdsUids.get(i);
                                // A cid that is empty, the text "null" or "0" counts as missing.
                                // The uid then goes to missedUids and is left out of the result
                                // set.
                                if (StringUtil.isNotEmpty(cid) && !"null".equals(cid) && !"0".equals(cid)) {
                                    userList.add(new User(cid, uid));
                                } else {
                                    missedUids.add(uid);
                                }
                            }
                            // The uids without a usable cid are handed to EmployeeManager together
                            // with the activity.
                            EmployeeManager.getInstance().fiterNullData(activity, missedUids);
                            // When the page asks to copy into a new group, a quick group is
                            // created from the chosen users and the callback is not called.
                            if (needCopyCreateNewGroup) {
                                ArrayList<String> cgids = new ArrayList<>();
                                ChatTarget chatTarget = WeaverContext.getCurrentChatTarget();
                                // The current chat's group id is added only when the open
                                // conversation is a group, so the cgids list can be empty.
                                if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
                                    cgids.add(chatTarget.getGroupId() + "");
                                }
                                ArrayList<User> cusers = new ArrayList<>();
                                for (User user : userList) {
                                    cusers.add(user);
                                }
                                OpenIntentUtility.createQuickGroup(activity, cusers, null, null, cgids, true, null);
                            } else {
                                // In the normal case the callback receives the built set, which
                                // can be empty.
                                callback.onSelectCallback(userList);
                            }
                        }
                    }
                };
                // The first start method is used only when split mode is off and isHwMagicWindow
                // is false for this activity. Otherwise startWebViewFragmentForResult2 is used.
                // Both get the same bundle and result handler.
                if(!Constants.isOpenSplit && !SplitConfigHelper.getDefault().isHwMagicWindow(activity)){
                    AppLandModeManager.getInstance().startWebViewFragmentForResult(activity, bundle, iFragmentInterface);
                }else{
                    AppLandModeManager.getInstance().startWebViewFragmentForResult2(activity, bundle, iFragmentInterface);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Only the error message is shown. Neither the picker nor the callback runs.
                AppToast.error(errorMsg);
            }
        });
    }

    /**
     * Receives the chosen users, or null when the page returned directly.
     */
    public interface SelectUserCallback {
        void onSelectCallback(HashSet<User> localUidUserSet);
    }

    /**
     * 选择类型枚举
     */
    @IntDef({SELECT_TYPE.SELECT_FROM_RIGHT_TOP_CREATE_GROUP
            ,SELECT_TYPE.SELECT_FROM_PRIVATE_ADD_MEMBER
            ,SELECT_TYPE.SELECT_FROM_GROUP_ADD_MEMBER
            ,SELECT_TYPE.SELECT_FROM_REDEND_CREATE_PRIVATE
            ,SELECT_TYPE.SELECT_FROM_RESEND_CREATE_GROUP
            ,SELECT_TYPE.SELECT_FROM_INVIDATE_IN_VIDEO_MEETING
            ,SELECT_TYPE.SELECT_FROM_CHOOSE_GROUP_OUTER_USER
            ,SELECT_TYPE.SELECT_FROM_CHOOSE_USER_CARD
            ,SELECT_TYPE.SELECT_FROM_SEARCH_MODEL})

    public @interface SELECT_TYPE {
        /**
         * 首页右上角【发起群聊】
         */
        int SELECT_FROM_RIGHT_TOP_CREATE_GROUP = 1;
        /**
         * 多人私聊成员
         */
        int SELECT_FROM_PRIVATE_ADD_MEMBER = 2;
        /**
         * 群聊添加成员
         */
        int SELECT_FROM_GROUP_ADD_MEMBER = 3;
        /**
         *【私聊重制成员】
         */
        int SELECT_FROM_REDEND_CREATE_PRIVATE = 4;
        /**
         * 【群聊重制成员】
         */
        int SELECT_FROM_RESEND_CREATE_GROUP = 5;
        /**
         * 【视频会邀请】
         */
        int SELECT_FROM_INVIDATE_IN_VIDEO_MEETING = 6;
        /**
         * 【选择外部群】
         */
        int SELECT_FROM_CHOOSE_GROUP_OUTER_USER = 7;
        /**
         * 【分享用户名片】
         */
        int SELECT_FROM_CHOOSE_USER_CARD = 8;
        /**
         * 【搜索】
         */
        int SELECT_FROM_SEARCH_MODEL = 9;
    }

    /**
     * Maps one edit mode number to another: 1 gives 0, 2 gives 3, 4 gives 4, and any other value
     * gives 2. isMultiple matters only for mode 3, where it gives 1 for multiple and 2 for single.
     */
    public static int oldEditMode(boolean isMultiple, int editMode) {
        switch (editMode) {
            case 1:
                return 0;
            case 2:
                return 3;
            case 3:
                if (!isMultiple) {
                    return 2;
                }
                return 1;
            case 4:
                return 4;
            default:
                return 2;
        }
    }
}
