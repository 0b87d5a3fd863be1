package com.zalmevel.app.imkit.fragment;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.app.imkit.ui.GroupManageActivity;
import com.zalmevel.app.imkit.widget.AppendViewTextView;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imkit.widget.CommonTagView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.SystemUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.exception.domain.CustomException;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Group details screen. A single onClick dispatches on which view field was tapped. Most entries
 * return early when isGroupViewsOnlyReadStyle() is true.
 */
public class GroupInfoFragment extends UriFragment implements View.OnClickListener, CommonFieldView.OnCheckedChangeListener, BaseQuickAdapter.OnItemChildClickListener, View.OnLongClickListener {

    private CommonTagView et_group_tag;
    private LinearLayout mHistoryImageLayout;
    private LinearLayout mHistoryFileLayout;
    private LinearLayout mHistoryVoiceLayout;
    private LinearLayout mHistoryVideoLayout;
    private LinearLayout mHistoryEntityLayout;
    private LinearLayout mHistoryMeLayout;
    private IAppLandModeService mIAppLandModeService;
    private GroupInfo titleClickInfo;
    private LinearLayout ll_group_name;
    private TextView btnDismiss;
    private CommonFieldView topicStatus;
    private CommonFieldView addToLauncher;
    private ImageView avatar;
    private GroupInfoBehaviorListener behaviorListener;
    private TextView btnExit;
    private CommonFieldView chatHistory;
    private ChatTarget chatTarget;
    private TextView clearChatHistory;
    private boolean click_tag;
    private View copyGroupId;
    private CommonFieldView etImBg;
    private CommonFieldView etReminderStatus;
    private CommonFieldView et_attention_content;
    private CommonFieldView et_attention_members;
    private CommonFieldView et_describe;
    private CommonFieldView et_group_share;
    private long groupId;
    private CommonFieldView groupManagement;
    private View groupMember;
    private CommonFieldView groupName;
    private CommonFieldView groupPlacard;
    private CommonFieldView groupQRcode;
    private CommonFieldView groupRemark;
    private AppendViewTextView groupTagView;
    private int groupType;
    private IAppLandModeService load;
    private CommonFieldView mComplaintView;
    private String previousGroupName;
    private CommonFieldView relTopicGroups;
    private TextView tv_group_member;
    /**
     * This starts as an empty GroupInfo rather than null, so branches that read it directly see
     * default values until real info is assigned.
     */
    private GroupInfo mGroupInfo = new GroupInfo();
    /**
     * The value stays at -1 until a role is set. The role checks and the cached MEMBER_ROLE_TYPE
     * receive it as is.
     */
    private int myRoleType = -1;


    /**
     * Branches compare the view by identity against each field, so a view must be assigned to
     * exactly one field to be handled.
     */
    @Override
    public void onClick(View v) {
        if (v == topicStatus) {
            IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
            if (iAppLandModeService != null) {
                iAppLandModeService.startTopicDetailFragment(getActivity(), ChatTarget.getGroupMsgTarget(groupId));
            }
            //群描述
        } else if (v == et_describe) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            editContent(getDescribeBundle());

        } else if (v == et_attention_content) {
            //特别关注内容
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
            if (iAppLandModeService != null) {
                String url = Utils.formatUrl(NewAPIConst.setGroupFavContentUrl + "/" + groupId);
                Bundle bundle = new Bundle();
                bundle.putString("title", LanguageUtil.getTextFromId("149512", "特别关注的内容"));
                bundle.putString("url", url);
                iAppLandModeService.startWebViewForAllResult(getActivity(), bundle, new AppFragmentInterfaceManager.IFragmentInterface() {

                    @Override
                    public void onFragmentResult(Bundle data) {
                        getGroupAttentions();
                    }
                });

            }
        } else if (v == et_attention_members) {
            //特别关注人员
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            if (behaviorListener != null) {
                // Group id and type are written to the cache before the edit screen opens. The
                // listener call itself carries only the activity, mGroupInfo and 4.
                AppCacheUtils.putLong("KEY_EDIT_GROUP_MEMBER_ID", groupId);
                AppCacheUtils.putInt("KEY_EDIT_GROUP_MEMBER_TYPE", groupType);
                behaviorListener.startEditGroupNumber(getActivity(), mGroupInfo, 4);
            }

        } else if (v == relTopicGroups) {
            //相关选题/行程
            IGetBusinessKitService iGetBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (iGetBusinessKitService != null) {
                // The full context travels to the relation page through the static
                // Constants.relationTopicData, not the URL. If a put throws, the exception is only
                // printed, and the partly filled object is still stored and the page still opens.
                JSONObject g = new JSONObject();
                try {
                    g.put("flag", "1");
                    g.put("gid", "" + groupId);
                    g.put("isEntity", mGroupInfo.isInclude(8));
                    g.put("isSysCross", mGroupInfo.isInclude(64));
                    if (mGroupInfo != null && mGroupInfo.ext != null) {
                        g.put("ext", GsonUtil.toJSONObject(mGroupInfo.ext));
                    }
                    g.put("isOwner", GroupMemberRoleHelper.isGroupHost(myRoleType));
                    g.put("isAdmin", GroupMemberRoleHelper.isGroupAdmin(myRoleType));
                    g.put("imRelationSwitch", mGroupInfo.groupRelateEntity);

                    // openSysCross comes from a second service lookup and falls back to false when
                    // the service is absent.
                    IGetBusinessKitService iGetBusinessKitServiceOpenSysCross = EmobileServiceLoader.load(IGetBusinessKitService.class);
                    if (iGetBusinessKitServiceOpenSysCross != null) {
                        g.put("openSysCross",iGetBusinessKitServiceOpenSysCross.isSysCross());
                    } else {
                        g.put("openSysCross",false);
                    }

                    g.put("isCus", isAssistantGroup());
                    g.put("mask", mGroupInfo.mask);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.v("afafsafs", "g=" + g.toString());
                Constants.relationTopicData = g;
                // The URL carries only flag and gid. For example, groupId 1024 gives
                // "?flag=1&gid=1024". Any other field the page needs must come from the stored
                // JSON.
                StringBuffer sb = new StringBuffer();
                sb.append("?");
                sb.append("flag=1");
                sb.append("&gid=" + groupId);
                iGetBusinessKitService.openWebView(getActivity(), NewAPIConst.relationTopic + sb.toString());
            }

        } else if (v == ll_group_name) {
            // Only entity or out-and-entity groups react to a title tap. A null titleClickInfo
            // does nothing.
            if (titleClickInfo != null) {
                //开放群跳转实体群信息
                if (titleClickInfo.isEntityGroup() || titleClickInfo.isOutAndEntity()) {
                    getEntityGroupInfoAndOpen();
                }
            }

        } else if (v == et_group_tag) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            //群标签
            IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (businessKitService != null) {
                // The flag is raised before the tag page opens and is not cleared in this method.
                click_tag = true;

                String tmpAppId = "87781";
                String name = LanguageUtil.getTextFromId(getActivity(), tmpAppId, "群标签");
                // Topic groups only swap the page title. The tag URL stays the same for every
                // group type.
                if (mGroupInfo.isTopicGroup()||mGroupInfo.isOutAndTopic()) {
                    tmpAppId = "191237";
                    name = LanguageUtil.getTextFromId(getActivity(), tmpAppId, "话题群标签");
                }
                businessKitService.openWebView(getActivity(), Utils.formatUrl("/mobile/em/grouptag/" + groupId), name);
            }

        } else if (v == avatar) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            //群头像
            if (GroupMemberRoleHelper.canEditGroupAvatar(mGroupInfo)) {
                // typeList runs parallel to itemNames, so a dialog position maps to the type at
                // the same index: "0" shows the large image and "1" changes the avatar. With no
                // avatar but edit permission, the list is ["1"].
                ArrayList<String> typeList = new ArrayList<>();
                ArrayList<String> itemNames = new ArrayList<>();

                if (mGroupInfo.avatar != null) {
                    typeList.add("0");
                    itemNames.add(LanguageUtil.getTextFromId(getActivity(), "68990", "查看大图"));
                }
                IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                boolean tmpHasPermission = false;
                if (businessKitService != null) {
                    tmpHasPermission = businessKitService.isCanEditGroupAvatar();
                } else {
                    tmpHasPermission = true;
                }
                // The change option appears when the business kit grants it, when that service
                // cannot be loaded (permission then defaults to true), or when the group is not
                // isInclude().
                if (tmpHasPermission || !mGroupInfo.isInclude()) {
                    typeList.add("1");
                    itemNames.add(LanguageUtil.getTextFromId(getActivity(), "68989", "修改群头像"));
                }
                // With neither option available, no dialog is shown and the click does nothing.
                if (itemNames.size() == 0)
                    return;
                EMobileDialog dialog = new EMobileDialog(getActivity(), 8);
                // When Config.and_screenshot is "1", FLAG_SECURE keeps this dialog out of
                // screenshots and screen capture.
                if ("1".equals(Config.and_screenshot)) {
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                dialog.setListData(itemNames).setListItemSize(16).setListItemGravity(Gravity.CENTER).showConfirmButton(false).setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String s) {
                        // When the avatar is null, every choice goes to onGroupAvatarLongClick.
                        // This is the change-avatar path, used because no large image exists to
                        // view.
                        if (typeList.size() > 0 && mGroupInfo.avatar != null) {
                            if ("0".equals(typeList.get(position))) {
                                if (behaviorListener != null) {
                                    behaviorListener.onGroupAvatarClick(avatar, mGroupInfo.avatar, mGroupInfo);
                                }
                            } else if ("1".equals(typeList.get(position))) {
                                if (behaviorListener != null) {
                                    behaviorListener.onGroupAvatarLongClick(v, mGroupInfo.avatar, mGroupInfo);
                                }
                            }
                        } else {
                            if (behaviorListener != null) {
                                behaviorListener.onGroupAvatarLongClick(v, mGroupInfo.avatar, mGroupInfo);
                            }
                        }
                    }
                }).show();
            } else {
                if (behaviorListener != null) {
                    if (mGroupInfo != null && mGroupInfo.avatar != null) {
                        behaviorListener.onGroupAvatarClick(avatar, mGroupInfo.avatar, mGroupInfo);
                    }
                }
            }
        } else if (v == groupName) {
            //部门群、全员群不能修改群名称
            if (mGroupInfo.isDepteGroup() || mGroupInfo.isAllGroup()) {
                return;
            }

            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            if (GroupMemberRoleHelper.canEditGroupName(mGroupInfo)) {
                previousGroupName = mGroupInfo.groupName;
                // A listener that returns true takes over the rename. previousGroupName has
                // already been recorded by this point.
                if (behaviorListener != null && behaviorListener.onGroupNameClick(v, groupId)) {
                    return;
                }

                FragmentActivity activity = getActivity();
                // Hosts that are not BaseUIActivity get no editor at all.
                if (!(activity instanceof BaseUIActivity)) {
                    return;
                }

                // In activity launch mode the editor returns through an activity result, otherwise
                // through a fragment result. Only the activity path turns newlines into spaces.
                if (((BaseUIActivity) activity).isActivityLaunchMode()) {
                    new AvoidOnResult(getActivity()).startForResult(getEditNameIntent(), new AvoidOnResult.Callback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                            if (intent == null || resultCode != Activity.RESULT_OK) {
                                return;
                            }
                            // Newlines become spaces, so "Team\nA" is saved as "Team A". An empty
                            // result shows a toast and sends no request.
                            String newName = intent.getStringExtra("EXTRA_RESULT").replace("\n", " ");
                            if (!TextUtils.isEmpty(newName)) {
                                modifyGroupName(newName);
                            } else {
                                AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "57809", "群名称不能为空"));
                            }
                        }
                    });
                } else {
                    AppFragmentInterfaceManager.getInstance().startFragmentForResult(getActivity(), CommonEditFragment.newInstance(getNameBundle()), new AppFragmentInterfaceManager.IFragmentInterface() {
                        @Override
                        public void onFragmentResult(Bundle result) {
                            if (result != null) {
                                String newName = result.getString("EXTRA_RESULT");
                                if (!TextUtils.isEmpty(newName)) {
                                    modifyGroupName(newName);
                                } else {
                                    AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "57809", "群名称不能为空"));
                                }
                            }
                        }
                    });
                }
            } else {
                if (mGroupInfo.isTopicGroup()||mGroupInfo.isOutAndTopic())
                    AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "191248", "只有群主或管理员可以修改话题名称"));
                else
                    AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "80092", "只有群主或管理员可以修改群名称"));
            }
        } else if (v == etReminderStatus) {
            EMobileDialog dialog = new EMobileDialog(getActivity(), 8);
            ArrayList<String> values = new ArrayList<>();
            values.add(LanguageUtil.getTextFromId("254037", "添加订阅"));
            values.add(LanguageUtil.getTextFromId("254036", "取消订阅"));
            // The dialog position goes straight to subscribeRequest, so 0 means add a subscription
            // and 1 means cancel it. Reordering values changes the request.
            dialog.setListData(values).setListItemSize(16).setListItemGravity(Gravity.CENTER).showConfirmButton(false).setOnClickItemListener((position, s) -> subscribeRequest(position)).show();
        } else if (v == groupRemark) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            FragmentActivity activity = requireActivity();
            if (!(activity instanceof BaseUIActivity)) {
                return;
            }
            if (((BaseUIActivity) activity).isActivityLaunchMode()) {
                new AvoidOnResult(requireActivity()).startForResult(getEditRemarkIntent(), new AvoidOnResult.Callback() {

                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (data == null || resultCode != Activity.RESULT_OK) {
                            return;
                        }
                        // Unlike the name, the remark is not checked for emptiness before it is
                        // passed on.
                        String s = data.getStringExtra("EXTRA_RESULT").replace("\n", " ");
                        modifyGroupRemark(s, 0);
                    }
                });
            } else {
                AppFragmentInterfaceManager.getInstance().startFragmentForResult(requireActivity(), CommonEditFragment.newInstance(getRemarkBundle()), new AppFragmentInterfaceManager.IFragmentInterface() {
                    @Override
                    public void onFragmentResult(Bundle result) {
                        if (result != null) {
                            modifyGroupRemark(result.getString("EXTRA_RESULT"), 0);
                        }
                    }
                });
            }
        } else if (v == copyGroupId) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            // A groupId of 0 copies nothing and shows no message. Otherwise the id is copied as
            // decimal text.
            if (groupId != 0) {
                if (SystemUtils.copyToClipboard(v.getContext(), groupId + "")) {
                    if (mGroupInfo.isTopicGroup()||mGroupInfo.isOutAndTopic()) {
                        showMessage(LanguageUtil.getTextFromId("225739", "话题群id") + LanguageUtil.getTextFromId(mContext, "41754", "复制成功"));
                    } else
                        showMessage(LanguageUtil.getTextFromId(mContext, "41557", "群id") + LanguageUtil.getTextFromId(mContext, "41754", "复制成功"));
                } else {
                    if (mGroupInfo.isTopicGroup()||mGroupInfo.isOutAndTopic()) {
                        showMessage(LanguageUtil.getTextFromId("225739", "话题群id") + LanguageUtil.getTextFromId(mContext, "41755", "复制失败"));
                    } else
                        showMessage(LanguageUtil.getTextFromId(mContext, "41557", "群id") + LanguageUtil.getTextFromId(mContext, "41755", "复制失败"));
                }
            }
        } else if (v == groupQRcode) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            if (behaviorListener != null) {
                behaviorListener.onGroupQrcodeClick(groupQRcode, mGroupInfo.avatar, mGroupInfo);
            }
        } else if (v == groupPlacard) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            if (mGroupInfo == null) {
                return;
            }
            //群公告
            IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (businessKitService != null) {
                // Host or admin status is passed into the notice URL, so the page itself decides
                // what editing to offer.
                boolean isAdmin = GroupMemberRoleHelper.isGroupHostOrAdmin(myRoleType);
                String tmpAppId = "41560";
                String name = LanguageUtil.getTextFromId(mContext, tmpAppId, "群公告");
                if (mGroupInfo.isTopicGroup()||mGroupInfo.isOutAndTopic()) {
                    tmpAppId = "191238";
                    name = LanguageUtil.getTextFromId(tmpAppId, "话题群公告");
                }
                businessKitService.openWebView(getActivity(), NewAPIConst.getGroupNoticeUrl(groupId, isAdmin), name);
            }

        } else if (v == groupMember) {
            // Member count and role are cached before the listener opens the member list. The role
            // is cached even while it is still -1.
            if (mGroupInfo != null) {
                AppCacheUtils.putInt("MEMBER_TOTAL_COUNT", mGroupInfo.memberCount);
            }
            AppCacheUtils.putInt("MEMBER_ROLE_TYPE", myRoleType);
            if (behaviorListener != null) {
                behaviorListener.onGroupMembersClick(groupMember, groupId, mGroupInfo.mask, tv_group_member.getText().toString(), false);
            }
        } else if (v == chatHistory) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            //聊天记录
            if (behaviorListener != null) {
                behaviorListener.onChatHistoryClick(chatHistory, groupId);
            }
        } else if (v == clearChatHistory) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            //清空聊天记录
            new EMobileDialog(requireActivity())
                    .setTitleText(LanguageUtil.getTextFromId("65983", "确定清空消息记录?"))
                    .setContentText(LanguageUtil.getTextFromId("125678", "仅清空自己的消息，不影响他人正常查看"))
                    .showCancelButton(true)
                    .showConfirmButton(true)
                    .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                    .setConfirmText(LanguageUtil.getTextFromId("40289", "确定"))
                    .setConfirmClickListener(dialog -> {
                        // Messages are cleared before the dialog dismisses itself.
                        clearMsg();
                        dialog.dismissWithAnimation();

                    })
                    .setCancelClickListener((dialog, isDia) -> dialog.dismissWithAnimation())//dismiss dialog
                    .show();
        } else if (v == btnExit) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            //退出群聊
            EMobileDialog eMobileDialog = new EMobileDialog(mContext);
            if ("1".equals(Config.and_screenshot)) {
                eMobileDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            eMobileDialog.setTitleText(LanguageUtil.getTextFromId(mContext, "56799", "温馨提示"))
                    .setContentText(LanguageUtil.getTextFromId(mContext, "41775", "确定删除并退出该群吗?"))
                    .setTitleContentGravity(Gravity.START)
                    .setButtonGravity(Gravity.END)
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            // The dialog closes before the exit request is sent. Success and
                            // failure are reported after it is gone.
                            dialog.dismissWithAnimation();
                            WeaverIMClient.getInstance().exitGroup(groupId, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // On success the destroy broadcast is sent first, then the add
                                    // button is hidden, then the listener is told.
                                    WeaverIM.broadcastDestroyGroup(mContext, chatTarget);
                                    switchAddButtonVisible(false);
                                    if (behaviorListener != null) {
                                        behaviorListener.onExitGroup();
                                    }
                                }

                                @Override
                                public void onError(ErrorMsg error) {
                                    if (error == null) {
                                        return;
                                    }

                                    // Error 1232 gets its own toast and skips the generic
                                    // exception handler.
                                    if (error.getErrorCode() == 1232) {
                                        AppToast.toastShort(LanguageUtil.getTextFromId("124943", "规则内成员 无法退出群聊"));
                                        return;
                                    }

                                    // A blank server message is replaced by the fallback
                                    // no-response text, so the handler always gets something to
                                    // show.
                                    AppExceptionManager.getInstance().handleCustom(new CustomException(String.valueOf(error.getErrorCode()), TextUtils.isEmpty(error.getErrorMsg()) ? LanguageUtil.getTextFromId("61516", "网络或者服务器无响应") : error.getErrorMsg()));
                                }
                            });
                        }
                    })
                    .setCancelText(LanguageUtil.getTextFromId(mContext, "40290", "取消"))
                    .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                        @Override
                        public void onClick(EMobileDialog dialog, boolean browseHistory) {
                            dialog.dismissWithAnimation();
                        }
                    }).show();
        } else  if (v == btnDismiss) {

        }
        else if (v == addToLauncher) {
            //添加到Launcher
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            if (behaviorListener != null) {
                behaviorListener.onAddToLauncher(mGroupInfo);
            }
        } else if (v == groupManagement) {
            //群管理
            boolean isTopic = false;
            // Unlike the other branches, isTopic here also counts entity-and-topic groups. It is
            // computed before the read-only check returns.
            if (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic() || mGroupInfo.isEntityAndTopic()) {
                isTopic = true;
            }
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            Intent intent = GroupManageActivity.buildIntent(mContext,
                groupId,
                isTopic
            );

            // The behavior listener is registered on both the activity class and the fragment,
            // because startPageForResult is handed both an intent and a fragment. Results come
            // back through either onActivityResult with RESULT_OK or a bundle whose
            // "fragment_result" is true. Both paths reload the member list.
            GroupManageActivity.registerBehaviorListener(behaviorListener);

            GroupManageFragment fragment = GroupManageFragment.newInstance(groupId, isTopic);
            fragment.registerBehaviorListener(behaviorListener);

            startPageForResult(intent, fragment, new BaseFragment.onStartPageCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        getGroupMemberList();
                    }
                }

                @Override
                public void onFragmentResult(Bundle bundle) {
                    if (bundle != null && bundle.getBoolean("fragment_result", false)) {
                        getGroupMemberList();
                    }
                }
            });
        } else if (v == et_group_share) {
            //群分享
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            // The token request is added to compositeCallbackWrapper with the fragment's other
            // pending calls. The share picker opens only once a token arrives.
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().getGroupToken(1, groupId, new ResultCallback<String>() {
                @Override
                public void onSuccess(String token) {
                    IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                    if (businessKitService != null) {
                        // The share type is 2 only for isTopicGroup. The title below also switches
                        // for isOutAndTopic.
                        int shareGroupType = 0;
                        if (mGroupInfo.isTopicGroup()) {
                            shareGroupType = 2;
                        }
                        String tmpAppId = "57051";
                        String name = LanguageUtil.getTextFromId(tmpAppId, "分享");
                        if (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic()) {
                            tmpAppId = "191234";
                            name = LanguageUtil.getTextFromId(tmpAppId, "话题分享");
                        }
                        businessKitService.startSelectConversationForGroupShare(getActivity(), shareGroupType, groupId + "", groupTagView.getNameTxt(), token, name);
                    }
                }

                @Override
                public void onError(ErrorMsg error) {
                    showMessage(error.getErrorMsg());
                }
            }));

        } else if (v == mComplaintView) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (businessKitService != null) {
                // Builds "?stype=2&sid=<id>" with "&sname=<name>" appended only when a name is
                // shown. For example, id 77 and name "Ops" give "?stype=2&sid=77&sname=Ops".
                StringBuffer sb = new StringBuffer();
                sb.append("?");
                sb.append("stype=2");
                sb.append("&sid=" + groupId);
                if (groupTagView != null && !TextUtils.isEmpty(groupTagView.getNameTxt())) {
                    sb.append("&sname=" + groupTagView.getNameTxt());
                }
                businessKitService.openWebView(getActivity(), NewAPIConst.complaintChat + sb.toString());
            }
        } else if (v == etImBg) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (businessKitService != null) {
                // The group id is sent as text, together with the literal "0".
                businessKitService.startSelectImBg(getActivity(), chatTarget.getGroupId() + "", "0");
            }
        } else if (v == mHistoryImageLayout) {
            // The history shortcuts use the mIAppLandModeService field and do nothing while it is
            // null. Like the topic, relation and member entries, they skip the read-only check.
            if (null != mIAppLandModeService) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.image);
            }
        } else if (v == mHistoryFileLayout) {
            if (null != mIAppLandModeService) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.file);
            }
        } else if (v == mHistoryVoiceLayout) {
            if (null != mIAppLandModeService) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.voice);
            }
        } else if (v == mHistoryVideoLayout) {
            if (null != mIAppLandModeService) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.video);
            }
        } else if (v == mHistoryEntityLayout) {
            if (null != mIAppLandModeService) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.entity);
            }
        } else if (v == mHistoryMeLayout) {
            //@我和回复我
            if (null != mIAppLandModeService) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.atOrReplyMe);
            }
        }
    }
}
