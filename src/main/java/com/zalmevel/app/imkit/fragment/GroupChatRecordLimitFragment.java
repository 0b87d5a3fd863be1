/*
 * Edits how many recent chat records new group members may see, a whole number from 0 to 500.
 * newInstance picks one of two modes. Setting mode reads the current value from the cached group
 * and lets only hosts or admins edit it. Input-only mode starts from a passed value and is always
 * editable. On confirm the input is validated and 0 becomes -1; the value is then saved with
 * modifyChatRecordLimit when a group id is known, or returned straight to the caller. A notice
 * handler registered in initListener and removed in onDestroyView keeps the field in step with
 * pushed changes, and back navigation asks before discarding edits.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.uber.autodispose.CompletableSubscribeProxy;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

/**
 * @Use 设置新成员可查看的聊天记录条数
 */
public class GroupChatRecordLimitFragment extends BaseFragment {
    /**
     * checkInput enforces this lower bound and MAX_LIMIT; an out-of-range entry is replaced in the
     * field by the nearer bound.
     */
    private static final int MIN_LIMIT = 0;
    private static final int MAX_LIMIT = 500;

    private EditText etInput;
    private TextView tvLimit;

    /**
     * Stays 0 when the arguments carry no group id, because Bundle.getLong defaults to 0. In
     * input-only mode, 0 means no server call is made.
     */
    long groupId;
    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";             //群组id
    public static final String EXTRA_OPEN_TYPE = "EXTRA_OPEN_TYPE";            //进入类型
    public static final String EXTRA_LIMIT_VALUE = "EXTRA_LIMIT_VALUE";   //可查看群组聊天记录的条数
    public static final String OPEN_TYPE_SETTING = "OPEN_TYPE_SETTING";      //设置
    public static final String OPEN_TYPE_ONLY_INPUT = "OPEN_TYPE_ONLY_INPUT";  //仅输入
    String openType;
    /**
     * Bundle.getInt defaults to 0, so the setting-mode factory leaves this at 0.
     */
    private int limitValue;
    /**
     * Text right after the initial fill. Back press compares against it to decide whether to ask
     * before leaving.
     */
    private String originContent;
    /**
     * Fallback object used when the cache has no entry for groupId, so history and roleType keep
     * this object's defaults.
     */
    GroupInfo groupInfo = new GroupInfo();
    private NoticeHandler noticeHandler;                         //用于更新群历史消息数量
    private IAppLandModeService landModeService;

    public static GroupChatRecordLimitFragment newInstance(long groupId) {
        GroupChatRecordLimitFragment newFragment = new GroupChatRecordLimitFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_OPEN_TYPE, OPEN_TYPE_SETTING);
        args.putLong(EXTRA_GROUP_ID, groupId);
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * No group id, so confirm only hands the value back and never saves it to the server.
     */
    public static GroupChatRecordLimitFragment newInstance(int limitValue) {
        GroupChatRecordLimitFragment newFragment = new GroupChatRecordLimitFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_OPEN_TYPE, OPEN_TYPE_ONLY_INPUT);
        args.putInt(EXTRA_LIMIT_VALUE, limitValue);
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * With a group id, confirm saves to the server first and then returns the value through
     * setResultOk.
     */
    public static GroupChatRecordLimitFragment newInstance(long groupId, int limitValue) {
        GroupChatRecordLimitFragment newFragment = new GroupChatRecordLimitFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_OPEN_TYPE, OPEN_TYPE_ONLY_INPUT);
        args.putLong(EXTRA_GROUP_ID, groupId);
        args.putInt(EXTRA_LIMIT_VALUE, limitValue);
        newFragment.setArguments(args);
        return newFragment;
    }

    private IGetBusinessKitService service;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_chat_record_limit;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        landModeService = EmobileServiceLoader.load(IAppLandModeService.class);
        if (getArguments() != null) {
            groupId = getArguments().getLong(EXTRA_GROUP_ID);
            // On a cache miss the default groupInfo is kept.
            GroupInfo tempGroupInfo = AppCache.getCachedGroup(groupId);
            if (tempGroupInfo != null) {
                groupInfo = tempGroupInfo;
            }
            openType = getArguments().getString(EXTRA_OPEN_TYPE);
            limitValue = getArguments().getInt(EXTRA_LIMIT_VALUE);
        }
        etInput = view.findViewById(R.id.et_input);
        tvLimit = view.findViewById(R.id.tv_limit);

        if (OPEN_TYPE_SETTING.equals(openType)) {
            handleInputShow(groupInfo.history);
        } else if (OPEN_TYPE_ONLY_INPUT.equals(openType)) {
            handleInputShow(limitValue);
        }

        // Must run after handleInputShow so that the prefilled value counts as unchanged on back
        // press.
        originContent = etInput.getText().toString();       // 记录原内容
        etInput.setHint(LanguageUtil.getTextFromId("86092", "请输入"));
        tvLimit.setText(LanguageUtil.getTextFromIdFormat(requireActivity(), "86149", "可设置范围：%d-%d", MIN_LIMIT, MAX_LIMIT));
        getTopBar().setTitle(LanguageUtil.getTextFromId("85737", "新成员可查看聊天记录"));

        service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        // Input-only mode is always editable and gets the confirm icon. Setting mode needs a host
        // or admin role; otherwise the field is disabled and no confirm icon is set.
        if (OPEN_TYPE_ONLY_INPUT.equals(openType)) {
            if (service != null) {
                getTopBar().setRight1Drawable(service.getConfirmIcon());
            }
            etInput.setEnabled(true);
        } else if (GroupMemberRoleHelper.isGroupHostOrAdmin(groupInfo.roleType)) {
            if (service != null) {
                getTopBar().setRight1Drawable(service.getConfirmIcon());
            }
            etInput.setEnabled(true);
        } else {
            etInput.setEnabled(false);
        }

        initListener();
    }

    /**
     * The stored value -1 is shown as 0, and the save path turns 0 back into -1. Example: a group
     * history of -1 fills the field with "0".
     */
    private void handleInputShow(int history) {
        if (history == -1) {
            history = 0;
        }
        etInput.setText(String.valueOf(history));
    }

    /**
     * In activity mode the value becomes the activity result. Otherwise it is passed through
     * AppFragmentInterfaceManager with "fragment_result" set to true. This method does not close
     * the screen; callers call finish afterwards.
     */
    protected void setResultOk(int value) {
        if (mIsActivityMode) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_LIMIT_VALUE, value);
            mActivity.setResult(Activity.RESULT_OK, intent);
        } else {
            Bundle result = new Bundle();
            result.putBoolean("fragment_result", true);
            result.putInt(EXTRA_LIMIT_VALUE, value);
            AppFragmentInterfaceManager.getInstance().setFragmentResult(this, result);
        }
    }

    private void initListener() {
        // Kept in a field so onDestroyView can unregister the same instance.
        WeaverIMClient.registerNoticeHandler(noticeHandler = new NoticeHandler() {
            @Override
            public void onGroupInfoChanged(GroupInfo groupInfo, int cause) {
                super.onGroupInfoChanged(groupInfo, cause);
                // cause 8: 可查看聊天记录条数变更 (only this screen's group)
                if (cause == 8 && groupInfo != null && groupInfo.groupId == groupId) {
                    // Updates only history and refreshes the field. originContent is not changed,
                    // so after a pushed change, back press asks before discarding.
                    GroupChatRecordLimitFragment.this.groupInfo.history = groupInfo.history;
                    handleInputShow(GroupChatRecordLimitFragment.this.groupInfo.history);
                }
            }
        });


        // Default back is turned off so the left button goes through onBackClick and its
        // unsaved-change check.
        getTopBar().setDefaultBack(false).setToolBarClickListener((view, type) -> {
            if (type == TopBar.Type.LEFT_TYPE) {
                onBackClick();
            } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                final String s = etInput.getText().toString().trim();
                hideKeyboard(etInput);
                // checkInput shows its own toast and returns false for empty, non-digit or
                // out-of-range input, so nothing is saved.
                if (checkInput(s) && TextUtils.isDigitsOnly(s)) {
                    int history = Integer.parseInt(s);
                    // Example: "0" is sent as -1, while "120" is sent as 120.
                    if (history == 0) {
                        history = -1;
                    }
                    // Saves to the server in setting mode, or in input-only mode when a group id
                    // was given.
                    if (OPEN_TYPE_SETTING.equals(openType) || (OPEN_TYPE_ONLY_INPUT.equals(openType) && groupId != 0)) {
                        int finalHistory = history;
                        ((CompletableSubscribeProxy) WeaverIMClient.getInstance()
                                .modifyChatRecordLimit(groupId, finalHistory)
                                .compose(RxThreadUtils.completableToMain())
                                .as(autoBindLifecycle()))
                                .subscribe(new CompletableObserver() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onComplete() {
                                        // Stores the typed number, so an entry of 0 is kept as 0
                                        // here even though -1 was sent.
                                        groupInfo.history = Integer.parseInt(s);
                                        // Input-only mode with a group returns the value. Setting
                                        // mode calls the no-argument setResultOk from the base
                                        // class.
                                        if (OPEN_TYPE_ONLY_INPUT.equals(openType) && groupId != 0) {
                                            setResultOk(groupInfo.history);
                                        } else {
                                            setResultOk();
                                        }
                                        finish();
                                        AppToast.toastShort(LanguageUtil.getTextFromId("40312", "修改成功"));
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On failure the screen stays open so the user can retry.
                                        AppToast.toastShort(LanguageUtil.getTextFromId("86309", "修改失败"));
                                    }
                                });
                    } else if (OPEN_TYPE_ONLY_INPUT.equals(openType)) {
                        // Input-only mode without a group id returns the typed number directly,
                        // without the 0 to -1 change; if the service is unavailable, nothing
                        // happens.
                        if (landModeService == null) {
                            return;
                        }
                        // In activity mode it sets the result, closes, and plays a slide
                        // animation. Otherwise it returns the value through the fragment manager,
                        // which also finishes.
                        if (landModeService.isActivityMode(requireActivity())) {
                            Intent intent = new Intent();
                            intent.putExtra(GroupChatRecordLimitFragment.EXTRA_LIMIT_VALUE, Integer.parseInt(s));
                            requireActivity().setResult(Activity.RESULT_OK, intent);
                            finish();
                            requireActivity().overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt(GroupChatRecordLimitFragment.EXTRA_LIMIT_VALUE, Integer.parseInt(s));
                            AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, bundle);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onBackClick() {
        // originContent comes from String.valueOf, so comparing it with trimmed text catches any
        // real edit.
        if (!etInput.getText().toString().trim().equals(originContent)) {
            showQuitDialog();
        } else {
            finish();
        }
        // Returning true marks the back event as handled, whichever branch ran.
        return true;
    }

    /**
     * 弹出未确认对话框
     */
    private void showQuitDialog() {
        // Confirming the dialog closes the screen; the other button gets no action.
        DialogUtils.showNomalDialog(
                requireActivity(),
                LanguageUtil.getTextFromId("40291", "提示"),
                LanguageUtil.getTextFromId("40059", "确定放弃本次设置?"),
                dialog -> finish(),
                null);
    }

    /**
     * Example: "600" puts 500 in the field, shows the upper-limit toast and returns false, so the
     * user must press confirm again to save.
     */
    private boolean checkInput(String inputLimit) {
        if (TextUtils.isEmpty(inputLimit) || !TextUtils.isDigitsOnly(inputLimit)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("86162", "修改失败，请输入纯数字"));
            return false;
        }

        if (Integer.parseInt(inputLimit) < MIN_LIMIT) {
            handleInputShow(MIN_LIMIT);
            AppToast.toastShort(LanguageUtil.getTextFromId("145879", "可查看最近聊天记录条数下限为0，已为您修改为0"));
            return false;
        }

        if (Integer.parseInt(inputLimit) > MAX_LIMIT) {
            handleInputShow(MAX_LIMIT);
            AppToast.toastShort(LanguageUtil.getTextFromId("145878", "可查看最近聊天记录条数上限为500，已为您修改为500"));
            return false;
        }

        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (noticeHandler != null) {
            WeaverIMClient.unregisterNoticeHandler(noticeHandler);
        }
    }
}
