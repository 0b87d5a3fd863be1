package com.zalmevel.app.imkit.fragment;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.GroupMemberAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.RelInfoData;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.PageListResult;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.ModGroupRelInfoParam;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.open.AppOpenUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

/**
 * 群信息页
 */
public class GroupInfoFragment extends UriFragment implements View.OnClickListener, CommonFieldView.OnCheckedChangeListener, BaseQuickAdapter.OnItemChildClickListener, View.OnLongClickListener {

    public static final String TAG;
    public static List<GroupMember> mFirstPageData;
    private long groupId;

    private IAppLandModeService load;

    /**
     * 群成员数量
     */
    private TextView groupMemberCount;

    /**
     * 读取到的群成员数据
     */
    private final List<GroupMember> memberList = new ArrayList();

    /**
     * 所有的群成员列表数据
     */
    private List<GroupMember> all_memberList = new ArrayList();
    private final GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter();

    private GroupInfo mGroupInfo = new GroupInfo();
    private int myRoleType = -1;
    //我是群成员
    private boolean isGroupMember = false;
    private CommonFieldView et_describe;

    private boolean needRefreshGroupMemberListOnResume;

    //展示的群成员集合
    private List<GroupMember> mOnlineMemberList = new ArrayList<>();
    //轮询请求查询群成员在线状态的次数
    private int mCount = 1;

    private final ArrayMap<User, List<UiDeviceInfo>> userStatusMap = new ArrayMap<>();
    private boolean click_tag;

    private GroupInfo titleClickInfo;

    /**
     * 获取群成员数据
     */
    public void getGroupMemberList() {
        // Pad 上需展示更多
        int pageSize = ScreenViewHelper.isPad(getActivity()) ? 120 : 50;
        compositeDisposable.add(WeaverIMClient.getInstance()
            .getGroupMemberListForGroupInfoView(groupId, 0, pageSize, mGroupInfo.isInclude(16) ? 8192 : -1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<PageListResult<GroupMember>>() {
                           @Override
                           public void accept(PageListResult<GroupMember> result) throws Exception {
                               filterStatisticsAssistant(result);
                               memberList.clear();
                               all_memberList.clear();
                               if (result != null && result.ori_datas != null && !result.ori_datas.isEmpty()) {
                                   // all_memberList now points at result.ori_datas itself, and so
                                   // does mGroupInfo.groupMemberList below. The earlier clear()
                                   // only empties the previous list.
                                   all_memberList = result.ori_datas;
                               }
                               if (result != null && result.ori_datas != null && !result.ori_datas.isEmpty()) {
                                   //检测自己的角色类型
                                   for (GroupMember groupMember : result.ori_datas) {
                                       // The first entry for the logged-in user sets the role. The
                                       // edit permission is refreshed before the group is cached
                                       // with that role.
                                       if (groupMember != null && groupMember.isLoginUser()) {
                                           myRoleType = groupMember.getRoleType();
                                           if (mGroupInfo != null) {
                                               mGroupInfo.roleType = myRoleType;
                                           }
                                           refreshEditPermission();
                                           break;
                                       }
                                   }

                                   mGroupInfo.groupMemberList = result.ori_datas;
                                   AppCache.cacheGroup(mGroupInfo);
                                   updateManageView();
                               }
                               if (result != null && result.dataList != null && !result.dataList.isEmpty()) {
                                   //头像只展示部分成员，人数取全量群数据
                                   if (null != all_memberList && all_memberList.size() > 0) {
                                       // The count comes from the full member list minus robots,
                                       // not from the partial avatar list in dataList.
                                       setGroupMemberCount(IMUtils.filterRobots(all_memberList).size());
                                   }
                                   Iterator<GroupMember> it = result.dataList.iterator();
                                   while (it.hasNext()) {
                                       GroupMember groupMember = it.next();
                                       //过滤名称为空的成员
                                       if (groupMember != null && TextUtils.isEmpty(groupMember.getName())) {
                                           // Members with an empty name are dropped before they
                                           // are copied into memberList. Null entries are kept.
                                           it.remove();
                                       }
                                   }

                                   memberList.addAll(result.dataList);
                                   try {
                                       //轮询请求在线状态查询的次数
                                       mCount = 1;
                                       getOnlineStatus(memberList);
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }
                               }
                           }
                       }
                    , Throwable::printStackTrace));
    }

    //移除统计助手数据
    public static void filterStatisticsAssistant(PageListResult<GroupMember> result) {
        if (result.ori_datas != null && result.ori_datas.size() > 0) {
            Iterator<GroupMember> it = result.ori_datas.iterator();
            while (it.hasNext()) {
                GroupMember groupMember = it.next();
                if (groupMember != null && groupMember.isStatisticsAssistant()) {
                    it.remove();
                    // At most one statistics assistant is removed from each list. The loop stops
                    // at the first match.
                    break;
                }
            }
        }

        if (result.dataList != null && result.dataList.size() > 0) {
            Iterator<GroupMember> it = result.dataList.iterator();
            while (it.hasNext()) {
                GroupMember groupMember = it.next();
                if (groupMember != null && groupMember.isStatisticsAssistant()) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * 获取在线群成员
     *
     * @param list 当前群所有成员集合
     */
    private void getOnlineStatus(List<GroupMember> list) {
        try {
            userStatusMap.clear();

            //一次性查询数量大于199时，需分批查询。
            if (null != list && list.size() > 0) {
                if (list.size() > 199) {
                    // Members are queried in batches of at most 199. For example, 450 members give
                    // 450 / 199 + 1 = 3 batches: 0–199, 199–398 and 398–450. The last batch takes
                    // whatever remains.
                    int batchCount = list.size() / 199 + 1;
                    // mCount holds the number of batch replies still pending. Online state is
                    // applied to members only when every batch has succeeded and this reaches 0.
                    mCount = batchCount;
                    for (int i = 0; i < batchCount; i++) {
                        if (i == batchCount - 1) {
                            getMemberOnlineStatus(list.subList(i * 199, list.size()));
                        } else {
                            getMemberOnlineStatus(list.subList(i * 199, (i + 1) * 199));
                        }
                    }
                } else {
                    getMemberOnlineStatus(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过接口获取自己所在群成员的在线状态
     *
     * @param memberList 列表
     */
    private void getMemberOnlineStatus(List<GroupMember> memberList) {
        LogUtils.d(TAG, "getMemberOnlineStatus memberList: \n" + memberList);
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserStatus(memberList, new ResultCallback<List<UiUserStatus>>() {
            @Override
            public void onSuccess(List<UiUserStatus> data) {

                // Only a successful reply counts down. onError does not decrement, so after a
                // failed batch the counter never reaches 0 on this path.
                --mCount;

                //添加在线用户到集合
                if (null != data && !data.isEmpty()) {
                    for (UiUserStatus uiUserStatus : data) {
                        userStatusMap.put(uiUserStatus.getUser(), uiUserStatus.getDeviceInfoList());
                    }
                }

                if (mCount == 0 && !GroupInfoFragment.this.memberList.isEmpty()) {
                    List<GroupMember> all_memberList = IMUtils.filterRobots(GroupInfoFragment.this.memberList);
                    for (GroupMember member : all_memberList) {
                        UiDeviceInfo uiDeviceInfo = null;
                        List<UiDeviceInfo> list1 = userStatusMap.get(member);
                        if (null != list1 && !list1.isEmpty()) {
                            // This sorts the device list in place using UiDeviceInfo's natural
                            // order. The first device after sorting is the one shown as the
                            // member's online state.
                            Collections.sort(list1);
                            uiDeviceInfo = list1.get(0);
                        }
                        member.setOnlineInfo(uiDeviceInfo);
                    }
                    // This is a static field, so the last fully merged list is shared across all
                    // instances of this fragment.
                    mFirstPageData = all_memberList;
                    refreshMemberList();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
                // On error, whatever statuses have already arrived in userStatusMap are applied.
                // Members with no entry get a null online info.
                if (!GroupInfoFragment.this.memberList.isEmpty()) {
                    List<GroupMember> list = IMUtils.filterRobots(GroupInfoFragment.this.memberList);
                    for (GroupMember member : list) {

                        UiDeviceInfo uiDeviceInfo = null;
                        List<UiDeviceInfo> list1 = userStatusMap.get(member);
                        if (null != list1 && !list1.isEmpty()) {
                            Collections.sort(list1);
                            uiDeviceInfo = list1.get(0);
                        }
                        member.setOnlineInfo(uiDeviceInfo);
                    }
                    refreshMemberList();
                }
            }
        }));
    }

    /**
     * 刷新群成员数据
     */
    private void refreshMemberList() {
        //填充展示的一些群成员和邀请等按钮
        List<GroupMemberAdapter.AdapterItem> dataList = new ArrayList();
        // There are seven avatar slots. Each add or remove button takes one slot, so with both
        // buttons only 5 members show. Everyone and department groups never get the buttons and
        // show 7 members.
        int count = 7;
        if (mGroupInfo.isAllGroup() || mGroupInfo.isDepteGroup()) {
            count = 7;
        } else {
            if (isShowAdd()) {
                dataList.add(GroupMemberAdapter.AdapterItem.getAddItem());
                count--;
            }

            if (GroupMemberRoleHelper.canKickGroupMember(myRoleType)) {
                dataList.add(GroupMemberAdapter.AdapterItem.getRemoveItem());
                count--;
            }
        }

        List<GroupMemberAdapter.AdapterItem> list = new ArrayList();
        mOnlineMemberList.clear();
        List<GroupMember> filteredMembers = IMUtils.filterRobots(memberList);
        // A statistics assistant still uses up a slot and is still added to mOnlineMemberList,
        // even though it gets no avatar item.
        for (GroupMember groupMember : filteredMembers.subList(0, Math.min(filteredMembers.size(), count))) {
            if (!groupMember.isStatisticsAssistant()) {
                list.add(GroupMemberAdapter.AdapterItem.getMemberItem(groupMember));
            }
            mOnlineMemberList.add(groupMember);
        }

        // Member items are inserted at index 0, so the add and remove buttons always come after
        // the avatars.
        dataList.addAll(0, list);
        groupMemberAdapter.setMyRoleType(myRoleType);
        groupMemberAdapter.setNewData(dataList);
    }

    private void setGroupMemberCount(int memberCount) {
        // A negative count is shown as 0.
        if(memberCount < 0) {
            memberCount = 0;
        }
        groupMemberCount.setText(memberCount + LanguageUtil.getTextFromId(mContext, "53462", "人"));
    }

    public List<GroupMember> getMemberList() {
        return memberList;
    }

    //发送群名称变更通知
    private void sendGroupNameChangeBroadcast(String newGroupName) {
        Intent intent = new Intent(IntentActions.ACTION_GROUP_NAME_CHANGE);
        // Receivers read the new name and group id from these extra keys.
        intent.putExtra("EXTRA_NEW_GROUP_NAME", newGroupName);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        WeaverIM.sendPermissionBroadcast(mContext, intent);
    }

    /**
     * 是否展示添加群成员按钮
     *
     * @return isShowAdd
     */
    private boolean isShowAdd() {
        // When manageInviteJoin is on, only the host or an admin sees the add button. Otherwise
        // any member does.
        if (mGroupInfo.manageInviteJoin) {
            //仅组长/群管可邀请加群
            return GroupMemberRoleHelper.isGroupHostOrAdmin(myRoleType);
        } else {
            //组内成员可邀请加群
            return isGroupMember;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is a one-shot flag, cleared before the tags are fetched so that later resumes do
        // not fetch again.
        if (click_tag) {
            click_tag = false;
            if (Constants.enable_group_tag) {
                getGroupTags();
            }
        }
        // This is cleared before reloading, so each request to refresh causes only one reload.
        if (needRefreshGroupMemberListOnResume) {
            needRefreshGroupMemberListOnResume = false;
            getGroupMemberList();
        }
    }

    //调用实体去打开跳转
    private void getEntityGroupInfoAndOpen() {
        if (titleClickInfo.ext != null) {
            // 解析实体信息
            String entityInfos = IMUtils.getEntityInfos(titleClickInfo.ext);
            if (!TextUtils.isEmpty(entityInfos)) {
                try {
                    JSONObject jsonObject = new JSONObject(entityInfos);
                    String imType = jsonObject.optString("imType");
                    String host = jsonObject.optString("hu");
                    String type = jsonObject.optString("ht");
                    String url = jsonObject.optString("url");
                    String entityId = jsonObject.optString("entityId");
                    String ups = jsonObject.optString("ups");
                    Map<String, String> map = new HashMap<>();
                    JSONObject jsonObject1 = null;
                    if (!TextUtils.isEmpty(ups)) {
                        jsonObject1 = new JSONObject(ups);
                        String targetId = jsonObject1.optString("targetId");
                        map.put("targetId", targetId);
                    }
                    // Long.parseLong throws if imType is missing or not numeric. The catch below
                    // then ends the method without opening anything.
                    url = new MessageMapper().transformEntityGroupUrl(host, entityId, map, ResourceCache.getSysType(Long.parseLong(imType)), titleClickInfo.groupId + "");
                    // This guarantees a "?" in the url, so the ups pairs below are always appended
                    // after "&".
                    if (!url.contains("?")) {
                        // url 中未包含 "?" 时补上
                        url = url + "?";
                    }
                    if (jsonObject1 != null) {
                        // 处理 ups 数据的情况
                        List<String> upsList = new ArrayList<>();
                        Iterator<String> keys = jsonObject1.keys();
                        while (keys.hasNext()) {
                            String next = keys.next();
                            String value = jsonObject1.optString(next);
                            upsList.add(next + "=" + value);
                            // A ":key:" placeholder in the url is replaced by the matching ups
                            // value. That pair is still appended as a query parameter as well.
                            if (url.contains(":" + next + ":")) {
                                url = url.replace(":" + next + ":", value);
                            }
                        }
                        if (upsList.size() > 0) {
                            if (url.contains("?")) {
                                // 补充参数
                                url = url + "&" + TextUtils.join("&", upsList);
                            } else {
                                url = url + "?" + TextUtils.join("&", upsList);
                            }
                        }
                    }
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // Type "0" opens nothing.
                    if ("0".equals(type)) {
                        return;
                    }
                    // Any ":targetId:" left over, with no ups targetId to replace it, falls back
                    // to the entity id.
                    url = url.replace(":targetId:", entityId);
                    // Paths that are not absolute get a leading "/". Urls starting with http, in
                    // any case, are left untouched.
                    if (!url.startsWith("/") && !url.toLowerCase(Locale.ROOT).startsWith("http")) {
                        url = "/" + url;
                    }
                    // Type "2" opens the system browser. Every other type uses the in-app web
                    // view, and only when the service is present.
                    if (type.equals("2")) {
                        AppOpenUtil.launchSystemBrowser(Utils.formatUrl(url));
                    } else {
                        if (null != load) {
                            load.startWebView(getActivity(), Utils.formatUrl(url));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //处理话题描述变更
    private void doEditTopicDesc(String targetResult) {
        if (TextUtils.isEmpty(targetResult)) {
            et_describe.setContent(LanguageUtil.getTextFromId("65940", "未设置"));
        } else {
            et_describe.setContent(targetResult);
        }
        // The empty text is stored as is. Only the display shows the "not set" placeholder.
        mGroupInfo.ext.desc = targetResult;
        // The first save uses sensitive_confirm 0. A save confirmed from the sensitive-word dialog
        // is retried with 1.
        saveTopicDetail(0);
    }

    private void saveTopicDetail(final int sensitive_confirm) {
        ModGroupRelInfoParam modGroupRelInfoParam = new ModGroupRelInfoParam();
        RelInfoData info = new RelInfoData();
        info.group_id = mGroupInfo.groupId;
        info.ext = mGroupInfo.ext;
        modGroupRelInfoParam.info = info;
        modGroupRelInfoParam.mask = 1;
        modGroupRelInfoParam.emask = 0;
        modGroupRelInfoParam.emask |= 0x40; // 扩展掩码
        // sensitive_confirm is sent only when there is text to check. info.name is never set here,
        // so only ext desc or result count.
        if (!TextUtils.isEmpty(info.name) || (info.ext != null && (!TextUtils.isEmpty(info.ext.desc) || !TextUtils.isEmpty(info.ext.result)))) {
            modGroupRelInfoParam.sensitive_confirm = sensitive_confirm;
        }

        final EMobileDialog mProgressDialog = new EMobileDialog(getActivity(), 5)
            .showConfirmButton(false)
            .setEMCanceledOnTouchOutside(false);
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        WeaverIMClient.getInstance().updateGroupRelInfo(modGroupRelInfoParam, new Callback() {
            @Override
            public void onSuccess() {
                // The progress dialog is dismissed on both success and error, so the screen is
                // never left blocked.
                mProgressDialog.dismiss();
                AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "52815", "保存成功"));
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                mProgressDialog.dismiss();
                // 拦截敏感词并提示用户二次确认
                if (SensitiveUtils.isSensitiveErrorWithDialog(errorMsg)) {
                    if (!TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                        SensitiveUtils.weakControlDialog(requireActivity(), errorMsg.getErrorMsg(), new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                saveTopicDetail(1);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                }
            }
        });
    }

    //打开描述编辑页
    private void editContent(Bundle bundle) {
        FragmentActivity activity = getActivity();
        // A host that is not a BaseUIActivity opens no editor.
        if (activity instanceof BaseUIActivity) {
            BaseUIActivity baseUIActivity = (BaseUIActivity) activity;
            // In activity launch mode the editor runs in ContainerActivity. Otherwise it runs as a
            // fragment returning a Bundle.
            if (baseUIActivity.isActivityLaunchMode()) {
                Intent intent = new Intent(getActivity(), ContainerActivity.class);
                intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
                intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", bundle);
                new AvoidOnResult(getActivity()).startForResult(intent, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if(data != null && resultCode == Activity.RESULT_OK) {
                            String targetResult = data.getStringExtra("EXTRA_RESULT");
                            // Only the activity path turns newlines into spaces. The fragment path
                            // passes its result through unchanged.
                            String replacedResult = targetResult.replace("\n"," "); // 替换文本中的换行符为空格
                            doEditTopicDesc(replacedResult);
                        }
                    }
                });
            } else {
                AppFragmentInterfaceManager.getInstance().startFragmentForResult(getActivity(), CommonEditFragment.newInstance(bundle), new AppFragmentInterfaceManager.IFragmentInterface() {
                    @Override
                    public void onFragmentResult(Bundle bundle) {
                        if (bundle != null) {
                            String targetResult = bundle.getString("EXTRA_RESULT");
                            doEditTopicDesc(targetResult);
                        }
                    }
                });
            }
        }
    }

    //打开编辑页的入参
    public Bundle getDescribeBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId(mContext, "121639", "话题描述"));
        // A default text is passed only when a description already exists.
        if (mGroupInfo != null && mGroupInfo.ext != null && !TextUtils.isEmpty(mGroupInfo.ext.desc)) {
            bundle.putString("EXTRA_DEFAULT_TEXT", mGroupInfo.ext.desc);
        }
        bundle.putBoolean("EXTRA_CAN_EMPTY", true);
        // The description may be cleared and is limited to 200 characters.
        bundle.putInt("EXTRA_MAX_CHARACTER", 200);
        // Editing is allowed only for the host or an admin. The role in mGroupInfo is filled in
        // once the member list has loaded.
        bundle.putBoolean("EXTRA_CAN_EDIT", GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType));
        return bundle;
    }
}
