package com.zalmevel.app.imkit.fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.uber.autodispose.CompletableSubscribeProxy;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.ImSdkException;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.exception.domain.CustomException;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * This is the group info screen. It edits the group name, personal remark, announcement and
 * avatar, and clears chat history for chatTarget.
 */
public class GroupInfoFragment extends UriFragment implements View.OnClickListener,
        CommonFieldView.OnCheckedChangeListener, BaseQuickAdapter.OnItemChildClickListener, View.OnLongClickListener {

    private CommonFieldView groupName;
    private CommonFieldView groupRemark;
    private ImageView avatar;

    private long groupId;
    private int groupType;

    private GroupInfoBehaviorListener behaviorListener;

    /**
     * This starts non-null, so handlers that read fields without a null check work before any info
     * arrives.
     */
    private GroupInfo mGroupInfo = new GroupInfo();

    /**
     * This is restored into mGroupInfo when a rename is rejected as sensitive.
     */
    private String previousGroupName;

    private IAppLandModeService load;

    private ChatTarget chatTarget;

    /**
     * This is set to true once a name change succeeds.
     */
    private boolean isSyncGroupName;

    /**
     * This is set to true once a remark change succeeds.
     */
    private boolean isSyncGroupRemark;

    private void clearMsg() {
        ImLibService imLibService = EmobileServiceLoader.load(ImLibService.class);
        // Without the service no delete parameters can be built, so the clear is skipped with no
        // toast.
        if (imLibService == null) {
            return;
        }
        // The result is delivered on the main thread and bound to this fragment's lifecycle before
        // the toasts and broadcasts run.
        CompletableSubscribeProxy at = (CompletableSubscribeProxy) WeaverIMClient.getInstance()
                .batDelMsg(imLibService.buildBatDelMsgParam(new ArrayList<>(), chatTarget))
                .compose(RxThreadUtils.completableToMain())
                .as(autoBindLifecycle());
        at.subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                // The id stored under KEY_LAST_MSG_ID is used as a key of its own and flagged
                // true. Nothing is written when no id is stored.
                String key = AppCacheUtils.get("KEY_LAST_MSG_ID", "");
                if (!TextUtils.isEmpty(key)) {
                    AppCacheUtils.putBoolean(key, true);
                }
                // Listeners of both broadcasts receive the same chat target, first the history
                // clear and then the pinned-message refresh.
                sendClearChatHistoryBroadcast();
                sendRefreshTopMsgBroadcast();
                AppToast.toastShort(LanguageUtil.getTextFromId("56704", "清除成功"));
            }

            @Override
            public void onError(Throwable e) {
                AppToast.toastShort(LanguageUtil.getTextFromId("124556", "清除失败"));
            }
        });
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the avatar reacts to a long click. Returning false leaves the event unconsumed when
        // no listener is set.
        if (v == avatar) {
            if (behaviorListener != null) {
                return behaviorListener.onGroupAvatarLongClick(v, mGroupInfo.avatar, mGroupInfo);
            }
        }
        return false;
    }

    /**
     * 修改群组头像
     *
     * @param localPath 头像的本地地址
     */
    public void modifyGroupAvatar(final String localPath) {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().modifyGroupAvatar(groupId, groupType, localPath,
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String avatar) {
                        // mGroupInfo.avatar changes only when the server returns a non-empty key.
                        // The listener below is notified even with an empty one.
                        if (!TextUtils.isEmpty(avatar)) {
                            mGroupInfo.avatar = Uri.parse(WeaverIMClient.getFileUrlGenerator()
                                    .getImageLargeUrl(avatar, WeaverIMClient.getGroupSysIdParam(mGroupInfo.mask)));
                        }
                        WeaverIMClient.getInstance().getReceiveMessageListener().onGroupAvatarChanged(groupId, avatar);
                        // The preview loads the local file, so it does not depend on the URL built
                        // above.
                        GlideApp.with(GroupInfoFragment.this)
                                .load(localPath)
                                .placeholder(R.drawable.et_ic_default_group_avatar)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .transform(new CenterCrop(),
                                        new RoundedCorners(DensityUtils.dp2px(4.0F)))
                                .into(GroupInfoFragment.this.avatar);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "61516", "网络或者服务器无响应"));
                        if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                            AppLog.i("onError", errorMsg.getErrorMsg());
                        }
                    }
                }));
    }

    private void sendClearChatHistoryBroadcast() {
        Intent intent = new Intent(IntentActions.ACTION_CLEAR_CHAT_HISTORY);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        WeaverIM.sendPermissionBroadcast(mContext, intent);
    }

    private void sendRefreshTopMsgBroadcast() {
        Intent intent = new Intent(IntentActions.ACTION_REFRESH_TOP_MSG);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        WeaverIM.sendPermissionBroadcast(mContext, intent);
    }

    private void sendRefreshGroupRemarkBroadcast() {
        Intent intent = new Intent(IntentActions.ACTION_REFRESH_GROUP_REMARK);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        // Group id and remark are added only when mGroupInfo exists. The chat target is always
        // included.
        if (mGroupInfo != null) {
            intent.putExtra("EXTRA_GROUP_ID", mGroupInfo.groupId);
            intent.putExtra("EXTRA_GROUP_REMARK", mGroupInfo.remark);
        }
        WeaverIM.sendPermissionBroadcast(mContext, intent);
    }

    /**
     * 打开群公告编辑页，返回结果后修改群公告
     */
    private void showPlacard() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseUIActivity) {
            BaseUIActivity baseActivity = (BaseUIActivity) activity;

            // In activity launch mode the editor opens as a ContainerActivity. Otherwise it opens
            // as a fragment. Both paths pass EXTRA_RESULT to modifyPlacard.
            if (baseActivity.isActivityLaunchMode()) {
                AvoidOnResult avoidOnResult = new AvoidOnResult(getActivity());
                avoidOnResult.startForResult(getEditIntent(), new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // The activity path accepts only RESULT_OK with data. The fragment path
                        // below accepts any non-null bundle, even one without EXTRA_RESULT.
                        if (data != null) {
                            // -1 即 RESULT_OK
                            if (resultCode == -1) {
                                String content = data.getStringExtra("EXTRA_RESULT");
                                modifyPlacard(content);
                            }
                        }
                    }
                });
            } else {
                AppFragmentInterfaceManager.getInstance().startFragmentForResult(getActivity(),
                        CommonEditFragment.newInstance(getBundle()), new AppFragmentInterfaceManager.IFragmentInterface() {
                            @Override
                            public void onFragmentResult(Bundle bundle) {
                                if (bundle != null) {
                                    String content = bundle.getString("EXTRA_RESULT");
                                    modifyPlacard(content);
                                }
                            }
                        });
            }
        }
    }


    private void modifyGroupName(final String input) {
        // The comparison uses the untrimmed input, so a value that differs only by surrounding
        // spaces still sends a request.
        if (TextUtils.equals(mGroupInfo.groupName, input)) {
            return;
        }
        final String safeInput = input.trim();
        // A name that is blank after trimming falls back to the group id, so "   " with groupId
        // 12345 becomes "12345". This uses mGroupInfo.groupId, not the groupId field.
        String targetGroupName = TextUtils.isEmpty(safeInput) ? String.valueOf(mGroupInfo.groupId) : safeInput;
        WeaverIMClient.getInstance().modifyGroupName(requireActivity(), groupId, groupType, targetGroupName, 0, new com.zalmevel.app.imlib.callback.Callback() {
            @Override
            public void onSuccess() {
                isSyncGroupName = true;
                getGroupInfo();
                AppToast.toastShort(LanguageUtil.getTextFromId("40312", "修改成功"));
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                // A sensitive-content rejection, shown as a dialog or a toast, restores the last
                // name kept in previousGroupName. That happens only when one was kept.
                if (SensitiveUtils.isSensitiveErrorWithDialog(errorMsg) || SensitiveUtils.isSensitiveErrorWithToast(errorMsg)) {
                    if (!TextUtils.isEmpty(previousGroupName)) {
                        mGroupInfo.groupName = previousGroupName;
                    }
                }
                AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "57363", "保存失败"));
            }
        });
        // This fires right after the request is issued, whatever its outcome, and passes the name
        // held in mGroupInfo at that moment rather than the new name.
        WeaverIMClient.getInstance().getReceiveMessageListener()
                .onGroupNameChanged(groupId, groupType, mGroupInfo.groupName);
    }

    private void modifyGroupRemark(final String input, final int compareType) {
        if (TextUtils.equals(mGroupInfo.remark, input)) {
            return;
        }
        // Unlike the group name, a remark that is blank after trimming is sent as is, so the
        // remark can be cleared.
        final String safeInput = input.trim();
        ((CompletableSubscribeProxy) WeaverIMClient.getInstance().
                setUserSelfGroupInfo(groupId, safeInput, compareType).compose(RxThreadUtils.completableToMain())
                .as(autoBindLifecycle()))
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        isSyncGroupRemark = true;
                        renderUserSelfGroupInfo();
                        AppToast.toastShort(LanguageUtil.getTextFromId("40312", "修改成功"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ImSdkException) {
                            ImSdkException imSdkException = (ImSdkException) e;
                            ErrorMsg errorMsg = new ErrorMsg(imSdkException.errorCode, imSdkException.errorMsg);
                            if (SensitiveUtils.isSensitiveErrorWithDialog(errorMsg) && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                                SensitiveUtils.weakControlDialog(requireActivity(), errorMsg.getErrorMsg(), new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // After the user confirms the sensitive-content warning,
                                        // the same trimmed remark is sent again with compareType
                                        // 1.
                                        modifyGroupRemark(safeInput, 1);
                                    }

                                    @Override
                                    public void onCancel() {
                                        AppToast.toastShort(LanguageUtil.getTextFromId("57363", "保存失败"));
                                    }
                                });
                            } else {
                                AppToast.toastShort(LanguageUtil.getTextFromId("57363", "保存失败"));
                            }
                        } else {
                            AppToast.toastShort(LanguageUtil.getTextFromId("57363", "保存失败"));
                        }
                    }
                });
    }

    private void setGroupRemarkContent(String remark) {
        // An empty or null remark shows the "not set" placeholder instead of a blank field.
        groupRemark.setContent(TextUtils.isEmpty(remark) ? LanguageUtil.getTextFromId("65940", "未设置") : remark);
    }

    /**
     * 获取 EditName Intent
     */
    private Intent getEditNameIntent() {
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
        // Topic groups, including external ones, title the editor as a topic name instead of a
        // group name.
        if (mGroupInfo != null && (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic())) {
            intent.putExtra("EXTRA_TITLE", LanguageUtil.getTextFromId(mContext, "122129", "话题名称"));
        }
        intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", getNameBundle());
        return intent;
    }

    public Bundle getNameBundle() {
        Bundle bundle = new Bundle();
        // This picks the same topic-or-group title as getEditNameIntent, so both places must
        // change together.
        if (mGroupInfo != null && (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic())) {
            bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId(mContext, "122129", "话题名称"));
        } else {
            bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId(mContext, "41559", "群名称"));
        }
        if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.groupName)) {
            bundle.putString("EXTRA_DEFAULT_TEXT", mGroupInfo.groupName);
        }

        bundle.putString("EXTRA_DEFAULT_HINT", LanguageUtil.getTextFromId(mContext, "41753", "请输入群名称"));
        // A group name may not be empty; the reminder below is shown when the user tries to save
        // one.
        bundle.putBoolean("EXTRA_CAN_EMPTY", false);
        // Names allow up to 200 characters, remarks 100 and announcements 200.
        bundle.putInt("EXTRA_MAX_CHARACTER", 200);
        bundle.putString("EXTRA_CAN_NOT_EMPTY_REMIND", LanguageUtil.getTextFromId(mContext, "57809", "群名称不能为空"));
        return bundle;
    }

    private Intent getEditRemarkIntent() {
        Intent intent = new Intent(requireActivity(), ContainerActivity.class);
        intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
        intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", getRemarkBundle());
        return intent;
    }

    private Bundle getRemarkBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId("102463", "备注"));
        if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.remark)) {
            bundle.putString("EXTRA_DEFAULT_TEXT", mGroupInfo.remark);
        }
        bundle.putString("EXTRA_DEFAULT_HINT", LanguageUtil.getTextFromId("142675", "请输入群聊备注，群聊备注仅自己可见"));
        bundle.putBoolean("EXTRA_CAN_EMPTY", true);
        bundle.putInt("EXTRA_MAX_CHARACTER", 100);
        return bundle;
    }

    /**
     * 获取 EditPlacard Intent
     */
    private Intent getEditIntent() {
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
        intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", getBundle());
        return intent;
    }

    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId(mContext, "41560", "群公告"));
        if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.announce)) {
            bundle.putString("EXTRA_DEFAULT_TEXT", mGroupInfo.announce);
        }
        bundle.putString("EXTRA_DEFAULT_HINT", LanguageUtil.getTextFromId(mContext, "56825", "请输入群公告"));
        bundle.putBoolean("EXTRA_CAN_EMPTY", true);
        bundle.putInt("EXTRA_MAX_CHARACTER", 200);
        // Members whose role does not allow editing the announcement get the editor with editing
        // turned off.
        bundle.putBoolean("EXTRA_CAN_EDIT", GroupMemberRoleHelper.canEditGroupAnnounce(mGroupInfo));
        bundle.putString("EXTRA_CAN_NOT_EMPTY_REMIND", LanguageUtil.getTextFromId(mContext, "61002", "群公告不能为空"));
        return bundle;
    }

    private void modifyPlacard(final String content) {
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                // The cached group and the local copy are updated only on success, so later reads
                // of the cache show the new announcement.
                GroupInfo cache = AppCache.getCachedGroup(groupId);
                if (cache != null) {
                    cache.announce = content;
                }

                mGroupInfo.announce = content;
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                // An error without an ErrorMsg is dropped silently. An empty message is replaced
                // with the no-response text.
                if (errorMsg == null) {
                    return;
                }
                String errorMessage = errorMsg.getErrorMsg();
                AppExceptionManager.getInstance().handleCustom(new CustomException(String.valueOf(errorMsg.getErrorCode()),
                        TextUtils.isEmpty(errorMessage) ? LanguageUtil.getTextFromId("61516", "网络或者服务器无响应") : errorMessage));
            }
        };
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().modifyGroupAnnounce(groupId, content, callback));
    }
}
