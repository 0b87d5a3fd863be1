/*
 * Shows a settings screen for one group chat and pushes each edit straight to the IM server. It is
 * opened from a web page through a JS bridge, which supplies the callback. When the view is
 * created, the fragment binds its rows and wires the click handlers. It then loads the group and
 * the current user's admin role and fills the rows from that data. Each toggle row sends a numeric
 * on/off request and flips its switch only after the server confirms, then writes the new value
 * into mGroupInfo and the AppCache copy of the group. On destroy, the stored bridge callback
 * receives one JSON reply saying whether the name or avatar was changed.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.EtFileUtils;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.CommonEditFragment;
import com.zalmevel.app.imkit.fragment.GroupChatRecordLimitFragment;
import com.zalmevel.app.imkit.fragment.GroupMemberLimitFragment;
import com.zalmevel.app.imkit.ui.GroupChatRecordLimitActivity;
import com.zalmevel.app.imkit.ui.GroupMemberLimitActivity;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GetGroupAdminResult;
import com.zalmevel.app.imlib.callback.result.GroupAdmin;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class JsapiGroupSettingContainFragment extends PBaseFragment {
    CommonFieldView etGroupInviteJoin;
    CommonFieldView etManageGroup;
    ChatTarget chattarget;
    GroupInfo mGroupInfo;
    /**
     * Upper bound for the member-limit subtitle. It starts at Config.maxCount, and initView
     * replaces it when ChatInfoUtils reports a positive limit.
     */
    private int max_Limit = Config.maxCount;
    private CommonFieldView etIdentityVerify, etLookHistory, etGroupRule, etGroupLimit;
    CommonFieldView etGroupDisableWords, etSecretTopic;
    private CommonFieldView etTopicDesc;
    private CommonFieldView etGroupName;
    private RelativeLayout rlAvatar;
    private RoundedImageView ivAvatar;
    private TextView tvGroupAvatarTitle, tvGroupAvatarSubTitle;
    /**
     * Server-side result string from the last successful avatar upload. It is empty until one
     * succeeds, and it takes priority over mGroupInfo.avatar for preview and for the dialog's
     * options.
     */
    private String avatar;
    /**
     * Chooses between topic wording and plain group wording in initViewTips and
     * handleAvatarDialog. It starts as CREATE_GROUP_TYPE_NORMAL.
     */
    private int groupType = 0;
    private static final int CREATE_GROUP_TYPE_NORMAL = 0;
    private static final int CREATE_GROUP_TYPE_TOPIC = 1;
    /**
     * Static, so every instance shares it, and the latest newInstance call replaces any earlier
     * callback. onDestroy uses it once and then clears it.
     */
    private static CallBackFunction web_function;
    /**
     * Set when a name edit returns text or an avatar upload succeeds. It picks which JSON reply
     * onDestroy sends back to the web page.
     */
    private boolean isChange = false;

    /**
     * Factory that stores the bridge callback in the static field before the fragment is attached.
     * The bundle is expected to carry the group under the "chattarget" key.
     */
    public static JsapiGroupSettingContainFragment newInstance(Bundle bundle, CallBackFunction function) {
        JsapiGroupSettingContainFragment messageFragment = new JsapiGroupSettingContainFragment();
        messageFragment.setArguments(bundle);
        web_function = function;
        return messageFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_jsapi_group_setting_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            chattarget = getArguments().getParcelable("chattarget");
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        if (chattarget != null) {
            reqGroupInfo();
        }
    }


    /**
     * The server uses -1 for history, and it is shown as 0. For example, -1 displays "0" and 120
     * displays "120".
     */
    private void handleGroupChatRecordLimitShow(int history) {
        if (history == -1) {
            history = 0;
        }
        etLookHistory.setContent(String.valueOf(history));
    }

    /**
     * Copies the loaded group into the rows. Member-limit row: a topic group shows it; an
     * all-member or department group that is not a topic hides it; any other group shows it.
     * Group-rule row: it is hidden for all-member groups and for department groups that are not
     * relative. Otherwise, if ChatInfoUtils.isGroupSetRule() is on, the row is shown with a "set"
     * label only when rules exist. If that setting is off, the row appears only when rules already
     * exist.
     */
    private void resetViews() {
        etGroupName.setContent(mGroupInfo.groupName);
        etManageGroup.setChecked(mGroupInfo.groupManageModify);
        etGroupInviteJoin.setChecked(mGroupInfo.manageInviteJoin);
        etGroupLimit.setContent(String.valueOf(mGroupInfo.maxNum));
        etGroupDisableWords.setChecked(mGroupInfo.groupDisableWords);
        handleGroupChatRecordLimitShow(mGroupInfo.history);
        // Without a stored avatar, the image view keeps whatever the layout gives it, because
        // Glide is not called.
        if (mGroupInfo.avatar != null) {
            GlideApp.with(this)
                    .load(mGroupInfo.avatar)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.et_ic_default_group_avatar)
                    .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4)))
                    .into(ivAvatar);
        }

        if (mGroupInfo.isTopicGroup() || mGroupInfo.isAllGroup() || mGroupInfo.isDepteGroup()) {
            if (mGroupInfo.isTopicGroup()) {
                etGroupLimit.setVisibility(View.VISIBLE);
            } else {
                etGroupLimit.setVisibility(View.GONE);
            }
        } else {
            etGroupLimit.setVisibility(View.VISIBLE);
        }

        if (mGroupInfo.isAllGroup() || (mGroupInfo.isDepteGroup() && !mGroupInfo.isRelativeDepteGroup())) {
            etGroupRule.setVisibility(View.GONE);
        } else if (ChatInfoUtils.isGroupSetRule()) {
            etGroupRule.setVisibility(View.VISIBLE);
            if (mGroupInfo.hasGroupRules) {
                etGroupRule.setContent(LanguageUtil.getTextFromId("207363", "已设置"));
            } else {
                etGroupRule.setContent("");
            }
        } else {
            if (mGroupInfo.hasGroupRules) {
                etGroupRule.setVisibility(View.VISIBLE);
                etGroupRule.setContent(LanguageUtil.getTextFromId("207363", "已设置"));
            } else {
                etGroupRule.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the group and then its admin list in one chain on the IO scheduler, and delivers the
     * result on the main thread. mGroupInfo is assigned inside flatMap on the IO thread and then
     * read on the main thread in the consumer. The subscription is tied to the fragment lifecycle
     * through autoBindLifecycle, and any error only closes the progress dialog.
     */
    private void reqGroupInfo() {
        showDelayProgressDialog();
        WeaverIMClient.getInstance().getGroupInfo(chattarget.getGroupId())
                .flatMap(new Function<GroupInfo, SingleSource<GetGroupAdminResult>>() {
                    @Override
                    public SingleSource<GetGroupAdminResult> apply(GroupInfo groupInfo) throws Exception {
                        if (groupInfo != null) {
                            mGroupInfo = groupInfo;
                            return WeaverIMClient.getInstance().getGroupAdmin(chattarget.getGroupId());
                        }
                        return Single.just(null);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<GetGroupAdminResult>() {
                    @Override
                    public void accept(GetGroupAdminResult getGroupAdminResult) throws Exception {
                        dismissDelayProgressDialog();
                        // Scans the admin entries for the logged-in user and copies that entry's
                        // role into roleType. openGroupRules later reads roleType to decide the
                        // isRule flag. If the user is not in the list, roleType keeps the value
                        // the server returned.
                        if (getGroupAdminResult != null && getGroupAdminResult.datas != null && !getGroupAdminResult.datas.isEmpty()) {
                            for (GroupAdmin groupAdmin : getGroupAdminResult.datas) {
                                if (groupAdmin.user.isLoginUser()) {
                                    mGroupInfo.roleType = groupAdmin.role;
                                    break;
                                }
                            }
                        }
                        if (mGroupInfo != null) {
                            resetViews();
                            // Caching after resetViews lets setGroupLimitContent and the switch
                            // handlers find this group in AppCache.
                            AppCache.cacheGroup(mGroupInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDelayProgressDialog();
                    }
                });
    }

    /**
     * Sets subtitles that differ between topic groups and normal groups. It runs last in initView,
     * so its etLookHistory subtitle replaces the one set there. The topic text formats its range
     * from the literal values 0 and 500.
     */
    private void initViewTips() {
        if (groupType == CREATE_GROUP_TYPE_TOPIC) {
            tvGroupAvatarTitle.setText(LanguageUtil.getTextFromId("178913", "话题头像"));
            etGroupName.setSubTitle(LanguageUtil.getTextFromId("178912", "默认为话题成员名称组成"));
            tvGroupAvatarSubTitle.setText(LanguageUtil.getTextFromId("178914", "默认为根据话题成员头像自动生成"));
            etGroupRule.setSubTitle(LanguageUtil.getTextFromId("178916", "设置该话题的话题成员动态规则，设置后规则内话题成员会根据规则变动而更新"));
            etManageGroup.setSubTitle(LanguageUtil.getTextFromId("178917", "话题头像、话题名称、话题公告"));
            etGroupInviteJoin.setSubTitle(LanguageUtil.getTextFromId("178918", "开启后，仅群主和群管理员可通过话题成员或@群外人直接添加新成员"));
            etLookHistory.setSubTitle(String.format(LanguageUtil.getTextFromId("191254", "设置新成员入话题查看最近聊天记录数，可设置范围：%d-%d"), 0, 500));
        } else {
            etGroupRule.setSubTitle(LanguageUtil.getTextFromId("225456", "设置该群的群成员动态规则、设置后规则内群成员会根据规则变动而更新"));
            tvGroupAvatarTitle.setText(LanguageUtil.getTextFromId("107726", "群头像"));
            etGroupName.setSubTitle(LanguageUtil.getTextFromId("107725", "默认为群成员名称组成"));
            tvGroupAvatarSubTitle.setText(LanguageUtil.getTextFromId("107727", "默认为根据群成员头像自动生成"));
            etManageGroup.setSubTitle(LanguageUtil.getTextFromId("85732", "群头像、群名称、群公告"));
            etGroupInviteJoin.setSubTitle(LanguageUtil.getTextFromId("85736", "开启后，仅群主和群管理员可直接添加新成员"));
            etLookHistory.setSubTitle(LanguageUtil.getTextFromId("145877", "设置新成员入群查看最近聊天记录数，可设置范围：0-500"));
        }
    }

    /**
     * Binds every row and sets the titles and subtitles that do not depend on group data.
     * Visibility is refined later by resetViews once the group loads.
     */
    private void initView(View view) {
        if (view == null) {
            return;
        }
        getTopBar().setTitle(LanguageUtil.getTextFromId("107730", "群组设置"));
        etGroupName = view.findViewById(R.id.et_group_name);
        etGroupRule = view.findViewById(R.id.et_group_rule);
        tvGroupAvatarTitle = view.findViewById(R.id.tv_group_avatar_title);
        tvGroupAvatarSubTitle = view.findViewById(R.id.tv_group_avatar_sub_title);
        rlAvatar = view.findViewById(R.id.rl_avatar);
        ivAvatar = view.findViewById(R.id.iv_avatar);
        etIdentityVerify = view.findViewById(R.id.et_identity_verify);
        etManageGroup = view.findViewById(R.id.et_manage_group);
        etGroupInviteJoin = view.findViewById(R.id.et_group_invite_join);
        etLookHistory = view.findViewById(R.id.et_look_history);
        etTopicDesc = view.findViewById(R.id.et_topic_desc);
        etSecretTopic = view.findViewById(R.id.et_secret_topic);
        etGroupLimit = view.findViewById(R.id.et_group_limit);
        etGroupDisableWords = view.findViewById(R.id.et_group_disable_words);
        if (ChatInfoUtils.getGroupInfoMemberLimit() > 0) {
            max_Limit = ChatInfoUtils.getGroupInfoMemberLimit();
        }
        etGroupLimit.setTitle(LanguageUtil.getTextFromId("85776", "群成员人数上限"));
        // The localized text is passed to String.format with min_Limit and max_Limit. Its fallback
        // is built by concatenation so it already contains the numbers, and the format arguments
        // then fill any %d placeholders the localized text contains.
        etGroupLimit.setSubTitle(String.format(LanguageUtil.getTextFromId("86148", "设置该群的最大人数，可设置范围：" + GroupMemberLimitFragment.min_Limit + "-" + max_Limit), GroupMemberLimitFragment.min_Limit, max_Limit));
        etGroupDisableWords.setTitle(LanguageUtil.getTextFromId("85739", "群禁言"));
        etGroupDisableWords.setSubTitle(LanguageUtil.getTextFromId("85740", "开启后，仅群主或群管理员可发送消息"));
        rlAvatar.setVisibility(ChatInfoUtils.isCanEditGroupAvatar() ? View.VISIBLE : View.GONE);
        etTopicDesc.setTitle(LanguageUtil.getTextFromId("121639", "话题描述"));
        etSecretTopic.setTitle(LanguageUtil.getTextFromId("122026", "私密话题"));
        etSecretTopic.setSubTitle(LanguageUtil.getTextFromId("122653", "开启后该群聊便不会在关联会话/事项中显示群聊入口"));
        etGroupName.setTitle(LanguageUtil.getTextFromId("41559", "群名称"));
        etIdentityVerify.setTitle(LanguageUtil.getTextFromId("114878", "身份校验"));
        etIdentityVerify.setSubTitle(LanguageUtil.getTextFromId("114578", "查看聊天时需要进行身份校验"));
        etManageGroup.setTitle(LanguageUtil.getTextFromId("85731", "仅群主或群管理员可管理"));
        etGroupInviteJoin.setTitle(LanguageUtil.getTextFromId("85735", "仅群主或群管理员可添加新成员"));
        etLookHistory.setTitle(LanguageUtil.getTextFromId("85737", "新成员可查看聊天记录"));
        etLookHistory.setSubTitle(LanguageUtil.getTextFromId("145877", "设置新成员入群查看最近聊天记录数，可设置范围：0-500"));
        if (ChatInfoUtils.isGroupSetRule()) {
            etGroupRule.setVisibility(View.VISIBLE);
        } else {
            etGroupRule.setVisibility(View.GONE);
        }

        initViewTips();
    }

    /**
     * Re-reads the member limit after the limit page returns. It prefers the AppCache copy, which
     * the limit page may have updated, and falls back to mGroupInfo when the cache holds no entry
     * for this group.
     */
    final void setGroupLimitContent() {
        GroupInfo groupInfo = AppCache.getCachedGroup(chattarget.getGroupId());
        groupInfo = groupInfo == null ? mGroupInfo : AppCache.getCachedGroup(chattarget.getGroupId());
        etGroupLimit.setContent("" + groupInfo.maxNum);
    }


    /**
     * Wires every row. The switch rows follow one pattern: they send a value based on the current
     * checked state, and only on success flip the field, update the cache copy and change the
     * switch. The numbers 8, 6, 5 and 15 are passed through as the switch codes for SetGroupOnOff.
     */
    private void initListener() {
        RxBindingUtils.setViewClicks(etGroupDisableWords, (o) -> {
            // Sends the inverse of the current state. Unchecked sends 1, and on success
            // groupDisableWords becomes true and the switch turns on.
            int aOn = 1;
            if (etGroupDisableWords.isChecked()) {
                aOn = 0;
            }
            WeaverIMClient.getInstance()
                    .SetGroupOnOff(chattarget.getGroupId(), aOn, 8, new Callback() {
                        @Override
                        public void onSuccess() {
                            // A click can arrive before reqGroupInfo has filled mGroupInfo. In
                            // that case the success is dropped and the switch is left unchanged.
                            if (mGroupInfo == null) {
                                return;
                            }
                            mGroupInfo.groupDisableWords = !etGroupDisableWords.isChecked();
                            if (AppCache.getCachedGroup(chattarget.getGroupId()) != null) {
                                AppCache.getCachedGroup(chattarget.getGroupId()).groupDisableWords = mGroupInfo.groupDisableWords;
                            }
                            etGroupDisableWords.setChecked(mGroupInfo.groupDisableWords);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            if (errorMsg != null) {
                                AppToast.toastShort(errorMsg.getErrorMsg());
                            }
                        }

                    });
        });
        RxBindingUtils.setViewClicks(etGroupLimit, (o -> {
            // startPageForResult is given both an Intent and a fragment, and a result can arrive
            // through either callback. Both paths ignore the returned data and refresh the shown
            // limit from the cache.
            startPageForResult(GroupMemberLimitActivity.getIntent(mActivity, chattarget.getGroupId()), GroupMemberLimitFragment.newInstance(chattarget.getGroupId()), new BaseFragment.onStartPageCallback() {

                @Override
                public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        setGroupLimitContent();
                    }
                }


                @Override
                public void onFragmentResult(@org.jetbrains.annotations.Nullable Bundle bundle) {
                    if (bundle != null && bundle.getBoolean("fragment_result", false)) {
                        setGroupLimitContent();
                    }
                }
            });
        }));

        RxBindingUtils.setViewClicks(etGroupRule, (o) -> {
            openGroupRules();
        });
        RxBindingUtils.setViewClicks(etGroupName, (o) -> {
            // In activity mode the shared edit page is started as a ContainerActivity through
            // AvoidOnResult. Otherwise it is pushed as a CommonEditFragment. Both return the text
            // under "EXTRA_RESULT". isChange is set as soon as text comes back, before the rename
            // request finishes.
            if (AppLandModeManager.getInstance().isActivityMode(requireActivity())) {
                new AvoidOnResult(requireActivity()).startForResult(getEditNameIntent(), (requestCode, resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        String etContent = data.getStringExtra("EXTRA_RESULT");
                        setName(etContent);
                        isChange = true;
                    }
                });
            } else {
                AppFragmentInterfaceManager.getInstance().startFragmentForResult(requireActivity(), CommonEditFragment.newInstance(getEditNameBundle()), bundle -> {
                    if (bundle != null) {
                        String etContent = bundle.getString("EXTRA_RESULT");
                        setName(etContent);
                        isChange = true;
                    }
                });
            }
        });

        RxBindingUtils.setViewClicks(rlAvatar, (o) -> {
            handleAvatarDialog();
        });

        RxBindingUtils.setViewClicks(etManageGroup, (o) -> {
            // This switch sends 1 when it is currently checked and 0 when it is not. On success it
            // flips groupManageModify to the opposite of the switch.
            int aOn = 0;
            if (etManageGroup.isChecked()) {
                aOn = 1;
            }
            WeaverIMClient.getInstance()
                    .SetGroupOnOff(chattarget.getGroupId(), aOn, 6, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (mGroupInfo != null) {
                                mGroupInfo.groupManageModify = !etManageGroup.isChecked();
                                etManageGroup.setChecked(mGroupInfo.groupManageModify);
                                if (AppCache.getCachedGroup(chattarget.getGroupId()) != null) {
                                    AppCache.getCachedGroup(chattarget.getGroupId()).groupManageModify = mGroupInfo.groupManageModify;
                                }
                            }
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            if (errorMsg != null) {
                                AppToast.toastShort(errorMsg.getErrorMsg());
                            }
                        }
                    });
        });

        RxBindingUtils.setViewClicks(etGroupInviteJoin, (o) -> {
            int aOn = 1;
            if (etGroupInviteJoin.isChecked()) {
                aOn = 0;
            }

            // aOn is reassigned above, so it is not effectively final and the anonymous Callback
            // cannot capture it. This final copy carries the sent value into onSuccess.
            final int aonoff = aOn;
            WeaverIMClient.getInstance()
                    .SetGroupOnOff(chattarget.getGroupId(), aOn, 5, new Callback() {
                        @Override
                        public void onSuccess() {
                            mGroupInfo.manageInviteJoin = !etGroupInviteJoin.isChecked();
                            if (AppCache.getCachedGroup(chattarget.getGroupId()) != null) {
                                AppCache.getCachedGroup(chattarget.getGroupId()).manageInviteJoin = mGroupInfo.manageInviteJoin;
                            }
                            etGroupInviteJoin.setChecked(mGroupInfo.manageInviteJoin);
                            // After the switch flips, the same value and switch code are broadcast
                            // with the group id.
                            WeaverIM.broadcastGroupShare(mContext, chattarget.getGroupId(), aonoff, 5);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            if (errorMsg != null) {
                                AppToast.toastShort(errorMsg.getErrorMsg());
                            }
                        }
                    });


        });

        RxBindingUtils.setViewClicks(etLookHistory, (o) -> {
            handleNewMemberSeeHistory();
        });

        RxBindingUtils.setViewClicks(etTopicDesc, (o) -> {
            if (AppLandModeManager.getInstance().isActivityMode(requireActivity())) {
                new AvoidOnResult(requireActivity()).startForResult(getEditTopicDescIntent(), (requestCode, resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        String etContent = data.getStringExtra("EXTRA_RESULT");
                        setTopicDesc(etContent);
                    }
                });
            } else {
                AppFragmentInterfaceManager.getInstance().startFragmentForResult(requireActivity(), CommonEditFragment.newInstance(getEditTopicDescBundle()), bundle -> {
                    if (bundle != null) {
                        String etContent = bundle.getString("EXTRA_RESULT");
                        setTopicDesc(etContent);
                    }
                });
            }
        });

        RxBindingUtils.setViewClicks(etSecretTopic, (o) -> {
            // check() must pass first: it needs mGroupInfo.ext to be present and a non-empty group
            // name. When it fails, no request is sent.
            if (check()) {
                int aOn = 1;
                if (!etSecretTopic.isChecked()) {
                    aOn = 1;
                } else {
                    aOn = 0;
                }
                WeaverIMClient.getInstance()
                        .SetGroupOnOff(chattarget.getGroupId(), aOn, 15, new Callback() {
                            @Override
                            public void onSuccess() {
                                mGroupInfo.isPrivateTopic = !etSecretTopic.isChecked();
                                // Unlike the other switches, this one caches the whole mGroupInfo
                                // object rather than patching one field on the cached copy. Errors
                                // are ignored, so a failed request leaves the switch as it was.
                                AppCache.cacheGroup(mGroupInfo);
                                etSecretTopic.setChecked(!etSecretTopic.isChecked());
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {

                            }
                        });
            }
        });
    }


    /**
     * Silently refuses when ext is null. When the name is empty it shows a toast before refusing.
     */
    private boolean check() {
        if (mGroupInfo.ext == null) {
            return false;
        }
        if (TextUtils.isEmpty(mGroupInfo.groupName)) {
            AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "122133", "话题名称不能为空"));
            return false;
        }
        return true;
    }

    /**
     * Passes the current value to the limit page as its starting point. Only an all-digit label is
     * parsed: "120" gives 120, while an empty label gives 0 and "-5" gives 0 because the minus
     * sign fails isDigitsOnly. Both result paths read "EXTRA_LIMIT_VALUE" and only update the
     * label.
     */
    private void handleNewMemberSeeHistory() {
        int value = 0;
        if (!TextUtils.isEmpty(etLookHistory.getTvContent().getText()) && TextUtils.isDigitsOnly(etLookHistory.getTvContent().getText().toString())) {
            value = Integer.parseInt(etLookHistory.getTvContent().getText().toString());
        }
        startPageForResult(GroupChatRecordLimitActivity.getIntent(requireActivity(), chattarget.getGroupId(), value), GroupChatRecordLimitFragment.newInstance(chattarget.getGroupId(), value), new BaseFragment.onStartPageCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int cacheLimit = data.getIntExtra("EXTRA_LIMIT_VALUE", 0);
                    etLookHistory.setContent(String.valueOf(cacheLimit));
                }
            }

            @Override
            public void onFragmentResult(@Nullable Bundle bundle) {
                if (bundle != null) {
                    int cacheLimit = bundle.getInt("EXTRA_LIMIT_VALUE");
                    etLookHistory.setContent(String.valueOf(cacheLimit));
                }
            }
        });

    }

    /**
     * Only updates the label, and only for non-empty text; this method does not send the
     * description to the server.
     */
    private void setTopicDesc(String etContent) {
        if (!TextUtils.isEmpty(etContent)) {
            etTopicDesc.setContent(etContent);
        }
    }

    /**
     * Builds the action list. When an avatar exists, from a new upload or on the group, the list
     * is [view large image, change avatar]. Otherwise it is just [change avatar].
     */
    private void handleAvatarDialog() {
        ArrayList<String> dialogList = new ArrayList<>();
        if ((!TextUtils.isEmpty(avatar)) || (mGroupInfo != null && mGroupInfo.avatar != null)) {
            dialogList.add(LanguageUtil.getTextFromId("68990", "查看大图"));
        }
        if (groupType == CREATE_GROUP_TYPE_TOPIC) {
            dialogList.add(LanguageUtil.getTextFromId("191240", "修改话题群头像"));
        } else {
            dialogList.add(LanguageUtil.getTextFromId("68989", "修改群头像"));
        }
        EMobileDialog dialog = new EMobileDialog(requireActivity(), 8);
        // When Config.and_screenshot is "1", FLAG_SECURE is added to the dialog window, which
        // blocks screenshots and screen recording of it.
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setListData(dialogList)
                .setListItemSize(16.0f)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener((index, text) -> {
                    // The same avatar test as above decides what index 0 means. Without an avatar
                    // the only entry is "change", so any click goes straight to alterGroupAvatar.
                    if (TextUtils.isEmpty(avatar) && (mGroupInfo == null || mGroupInfo.avatar == null)) {
                        alterGroupAvatar();
                        return;
                    }
                    if (index == 0) {
                        checkLargePic();
                    } else if (index == 1) {
                        alterGroupAvatar();
                    }

                })
                .show();

    }

    private void checkLargePic() {
        try {
            Uri uri;
            boolean enableDownload = true;
            if (TextUtils.isEmpty(avatar) && mGroupInfo.avatar == null) {
                //默认群头像
                Resources resources = requireActivity().getResources();
                uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" + resources.getResourcePackageName(R.drawable.default_create_group_avatar)
                        + '/' + resources.getResourceTypeName(R.drawable.default_create_group_avatar) + '/' +
                        resources.getResourceEntryName(R.drawable.default_create_group_avatar));
                enableDownload = false;
            } else {
                //修改后的图片
                if (!TextUtils.isEmpty(avatar)) {
                    uri = Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(avatar, null));
                } else {
                    uri = mGroupInfo.avatar;
                }
            }
            List<ImageInfo> data = new ArrayList<>();

            ImageInfo info = new ImageInfo();
            String it = uri.toString();
            String originUrl;
            // The thumbnail keeps the full URL and the original drops the size suffix. For
            // example, "…/a.png?type=big" gives the original "…/a.png".
            if (it.endsWith("?type=big")) {
                originUrl = it.replace("?type=big", "");
            } else {
                originUrl = it;
            }
            info.setOriginUrl(originUrl);
            info.setThumbnailUrl(uri.toString());

            data.add(info);

            ImagePreview.getInstance()
                    .setContext(requireActivity())
                    .setIndex(0)
                    .setErrorPlaceHolder(R.drawable.et_ic_default_group_avatar)
                    .setEnableDragClose(true)
                    .setShowDownButton(enableDownload)
                    .setImageInfoList(data)
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改群头像
     */
    private void alterGroupAvatar() {
        // Opens the picker for a single item with camera, crop and compression enabled. It takes
        // the first result and prefers the Android Q copy path over the raw path. Failures are
        // only printed.
        PictureSelector.create(requireActivity())
                .openGallery(1).isCamera(true)
                .selectionMode(1)
                .enableCrop(true)
                .scaleEnabled(true)
                .isDragFrame(true)
                .showCropFrame(true)
                .showCropGrid(true)
                .compress(true)
                .compressSavePath(EtFileUtils.getPictureCompressPath())
                .setOutputCameraPath(EtFileUtils.getPictureCarmerPath())
                .glideOverride(160, 160)
                .forResult(new CommonCallback<List<LocalMedia>, Throwable>() {
                    @Override
                    public void onSuccess(@Nullable List<LocalMedia> result) {
                        if (result != null && !result.isEmpty()) {
                            LocalMedia localMedia = result.get(0);
                            String currentPath = "";
                            if (!TextUtils.isEmpty(localMedia.getAndroidQToPath())) {
                                currentPath = localMedia.getAndroidQToPath();
                            } else {
                                currentPath = localMedia.getPath();
                            }
                            updateAvatar(currentPath);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Uploads the local file, and on a non-empty result keeps that value in avatar. The
     * large-image URL built from it is loaded into the avatar view. Errors and empty results leave
     * the screen unchanged.
     */
    private void updateAvatar(String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            WeaverIMClient.getInstance()
                    .modifyGroupAvatar(chattarget.getGroupId(), chattarget.getGroupType(),
                            localPath, new ResultCallback<String>() {
                                @Override
                                public void onSuccess(@NonNull String result) {
                                    if (!TextUtils.isEmpty(result)) {
                                        avatar = result;
                                        GlideApp.with(JsapiGroupSettingContainFragment.this)
                                                .load(Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(avatar, null)))
                                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                                .placeholder(com.zalmevel.app.imkit.R.drawable.et_ic_default_group_avatar)
                                                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4)))
                                                .into(ivAvatar);
                                        isChange = true;
                                    }
                                }

                                @Override
                                public void onError(ErrorMsg error) {
                                }
                            });
        }
    }

    /**
     * Builds the rule page URL. isRule is 1 when the user is host or admin and either rule setting
     * is enabled or the group is an entity group. For example, an admin of an entity group with
     * the setting off gets isRule=1&isEntity=1, while a plain member always gets isRule=0.
     * isEntity is 1 only for entity groups.
     */
    private void openGroupRules() {
        String path = Utils.formatUrl(NewAPIConst.dynamicRuleUrl);
        boolean isEntity = mGroupInfo.isEntityGroup();
        path += "?isRule=" + ((ChatInfoUtils.isGroupSetRule() && GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)) ||
                (mGroupInfo.isEntityGroup() && GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)) ? 1 : 0)
                + "&groupId=" + mGroupInfo.groupId + "&isEntity=" + (isEntity ? 1 : 0);
        Bundle mBundle = new Bundle();
        mBundle.putString("url", path);
        AppLandModeManager.getInstance().startWebViewFragmentForAllResult(getActivity(), mBundle, new AppFragmentInterfaceManager.IFragmentInterface() {
            @Override
            public void onFragmentResult(@org.jetbrains.annotations.Nullable Bundle bundle) {
                // After the web page closes, the group is fetched again because rules may have
                // changed. The result replaces mGroupInfo and the cache, and only the rule label
                // is updated.
                WeaverIMClient.getInstance().getGroupInfo(mGroupInfo.groupId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .as(autoBindLifecycle())
                        .subscribe(new Consumer<GroupInfo>() {
                            @Override
                            public void accept(GroupInfo groupInfo) throws Exception {
                                mGroupInfo = groupInfo;
                                AppCache.cacheGroup(groupInfo);
                                if (groupInfo.hasGroupRules) {
                                    etGroupRule.setContent(LanguageUtil.getTextFromId("207363", "已设置"));
                                } else {
                                    etGroupRule.setContent("");
                                }
                            }
                        }, Throwable::printStackTrace);
            }
        });

    }

    /**
     * Wraps the edit-name bundle for the ContainerActivity route. The "TYPE" extra tells the
     * container to host the common edit page.
     */
    private Intent getEditNameIntent() {
        Intent intent = new Intent(requireActivity(), ContainerActivity.class);
        intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
        intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", getEditNameBundle());
        return intent;
    }

    /**
     * The name is pre-filled when known and limited to 200 characters. EXTRA_CAN_EMPTY false makes
     * the editor refuse empty input and show the given reminder.
     */
    private Bundle getEditNameBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId("41559", "群名称"));
        if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.groupName)) {
            bundle.putString("EXTRA_DEFAULT_TEXT", mGroupInfo.groupName);
        }
        bundle.putString("EXTRA_DEFAULT_HINT", LanguageUtil.getTextFromId("41753", "请输入群名称"));
        bundle.putBoolean("EXTRA_CAN_EMPTY", false);
        bundle.putInt("EXTRA_MAX_CHARACTER", 200);
        bundle.putString("EXTRA_CAN_NOT_EMPTY_REMIND", LanguageUtil.getTextFromId("57809", "群名称不能为空"));
        return bundle;
    }

    private Intent getEditTopicDescIntent() {
        Intent intent = new Intent(requireActivity(), ContainerActivity.class);
        intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
        intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", getEditTopicDescBundle());
        return intent;
    }

    /**
     * The topic description has no default text and no empty-input rule, unlike the name bundle;
     * only a title, hint and 200-character limit are set.
     */
    private Bundle getEditTopicDescBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId("121639", "话题描述"));
        bundle.putString("EXTRA_DEFAULT_HINT", LanguageUtil.getTextFromId("121640", "描述话题群聊的讨论内容"));
        bundle.putInt("EXTRA_MAX_CHARACTER", 200);
        return bundle;
    }

    /**
     * Newlines become spaces before sending, so "Team\nA" is sent as "Team A". Null or empty text
     * shows a toast instead of a request. The label changes only after the server accepts the new
     * name, and errors are ignored.
     */
    private void setName(String etContent) {
        String finalContent = etContent != null ? etContent.replace("\n", " ") : etContent;

        if (!TextUtils.isEmpty(finalContent)) {
            WeaverIMClient.getInstance()
                    .modifyGroupName(requireActivity(), chattarget.getGroupId(),
                            chattarget.getGroupType(), finalContent, 0,
                            new Callback() {
                                @Override
                                public void onSuccess() {
                                    etGroupName.setContent(finalContent);
                                }

                                @Override
                                public void onError(ErrorMsg error) {
                                }
                            });
        } else {
            AppToast.toastShort(LanguageUtil.getTextFromId("57809", "群名称不能为空"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (web_function != null) {
            if (isChange) {
                web_function.onCallBack(AppJsonUtils.getCommonFreshJSONObject(0, "").toString());
            } else {
                web_function.onCallBack(AppJsonUtils.getJsApiSuccessObj("entityGroupSetting").toString());
            }
            web_function = null;
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

}
