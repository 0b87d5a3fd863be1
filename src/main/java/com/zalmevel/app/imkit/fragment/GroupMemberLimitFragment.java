/*
 * Edits a group's member limit. The current value is prefilled from AppCache, and only hosts and
 * admins can edit or save. checkInput checks the input in a fixed order: digits only and short
 * enough, then within min_Limit to getMaxLimit, then not below the current member count. save
 * sends a valid value to the server and updates the cached maxNum on success. Leaving with changed
 * text asks for confirmation first.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.uber.autodispose.CompletableSubscribeProxy;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

/**
 * Sets a group's member limit (hosts and admins only), within min_Limit and the configured
 * maximum; the group may not be limited below its current member count.
 */
public class GroupMemberLimitFragment extends BaseFragment {

    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    /**
     * The lowest limit that checkInput accepts.
     */
    public static final int min_Limit = 2;
    /** Used when the server configures no maximum. */
    public static final int DEFAULT_MAX_LIMIT = 2000;

    private EditText etInput;
    private TextView tvLimit;
    private long groupId;
    /**
     * Replaced by the cached group when there is one; otherwise memberCount and roleType keep the
     * empty object's values.
     */
    private GroupInfo groupInfo = new GroupInfo();
    /**
     * The text as prefilled, or empty when maxNum is 0 or below; onBackClick compares against it
     * to detect edits.
     */
    private String originContent;

    public static GroupMemberLimitFragment newInstance(long groupId) {
        GroupMemberLimitFragment fragment = new GroupMemberLimitFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    public static int getMaxLimit() {
        // The configured maximum is used when it is positive. Otherwise the limit is 2000, so the
        // accepted range is 2 to 2000.
        return Config.maxCount > 0 ? Config.maxCount : DEFAULT_MAX_LIMIT;
    }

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
        if (getArguments() != null) {
            groupId = getArguments().getLong(EXTRA_GROUP_ID);
            GroupInfo cached = AppCache.getCachedGroup(groupId);
            if (cached != null) {
                groupInfo = cached;
            }
        }
        etInput = view.findViewById(R.id.et_input);
        tvLimit = view.findViewById(R.id.tv_limit);
        if (groupInfo.maxNum > 0) {
            etInput.setText(String.valueOf(groupInfo.maxNum));
        }
        originContent = etInput.getText().toString();
        etInput.setHint(LanguageUtil.getTextFromId("86092", "请输入"));
        tvLimit.setText(LanguageUtil.getTextFromIdFormat(requireActivity(), "86149", "可设置范围：%d-%d",
                min_Limit, getMaxLimit()));
        getTopBar().setTitle(LanguageUtil.getTextFromId("85776", "群成员人数上限"));
        // canEdit is captured by the click lambda, so even the confirm icon's click does nothing
        // for non-editors.
        boolean canEdit = GroupMemberRoleHelper.isGroupHostOrAdmin(groupInfo.roleType);
        etInput.setEnabled(canEdit);
        IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (canEdit && service != null) {
            getTopBar().setRight1Drawable(service.getConfirmIcon());
        }
        // setDefaultBack(false) routes the back item through this listener to onBackClick, so the
        // discard prompt is not skipped.
        getTopBar().setDefaultBack(false).setToolBarClickListener((v, type) -> {
            if (type == TopBar.Type.LEFT_TYPE) {
                onBackClick();
            } else if (type == TopBar.Type.RIGHT_TYPE_1 && canEdit) {
                save(etInput.getText().toString().trim());
            }
        });
    }

    /**
     * @return null when the input is a valid limit, else the message to show.
     */
    static String checkInput(String input, int memberCount, int maxLimit) {
        // Checks are done in order: empty text, non-digits such as "-5" or "+5", and more than 9
        // digits all give the digits-only message. The 9-digit cap keeps parseInt within int range
        // (999999999 is below 2147483647).
        if (TextUtils.isEmpty(input) || !TextUtils.isDigitsOnly(input) || input.length() > 9) {
            return LanguageUtil.getTextFromId("86162", "修改失败，请输入纯数字");
        }
        int value = Integer.parseInt(input);
        // With maxLimit 2000, "1" and "2500" both give the range message, even when memberCount is
        // larger.
        if (value < min_Limit || value > maxLimit) {
            return String.format(LanguageUtil.getTextFromId("86149", "可设置范围：%d-%d"), min_Limit, maxLimit);
        }
        // Only reached for values already in range. For example, "150" with 200 members fails
        // here, while "250" passes and null is returned.
        if (value < memberCount) {
            return LanguageUtil.getTextFromId("86150", "人数上限不能小于当前群成员人数");
        }
        return null;
    }

    private void save(String input) {
        hideKeyboard(etInput);
        String error = checkInput(input, groupInfo.memberCount, getMaxLimit());
        if (error != null) {
            AppToast.toastShort(error);
            return;
        }
        // Safe to parse, since checkInput has already rejected anything that is not a 1 to 9 digit
        // number.
        final int value = Integer.parseInt(input);
        ((CompletableSubscribeProxy) WeaverIMClient.getInstance()
                .modifyGroupMemberLimit(groupId, value)
                .compose(RxThreadUtils.completableToMain())
                .as(autoBindLifecycle()))
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        // groupInfo may be the instance returned by AppCache, in which case this
                        // updates that cached object before the page closes.
                        groupInfo.maxNum = value;
                        setResultOk();
                        finish();
                        AppToast.toastShort(LanguageUtil.getTextFromId("40312", "修改成功"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A server error keeps the page open with the input unchanged, so the user
                        // can try again.
                        AppToast.toastShort(LanguageUtil.getTextFromId("86309", "修改失败"));
                    }
                });
    }

    @Override
    public boolean onBackClick() {
        // The trimmed text is compared with originContent. Any difference, including clearing a
        // prefilled value, asks before discarding; no difference closes the page at once. Both
        // branches return true.
        if (etInput != null && !etInput.getText().toString().trim().equals(originContent)) {
            DialogUtils.showNomalDialog(
                    requireActivity(),
                    LanguageUtil.getTextFromId("40291", "提示"),
                    LanguageUtil.getTextFromId("40059", "确定放弃本次设置?"),
                    dialog -> finish(),
                    null);
        } else {
            finish();
        }
        return true;
    }
}
