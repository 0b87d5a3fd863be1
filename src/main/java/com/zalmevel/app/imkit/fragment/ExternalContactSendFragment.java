/*
 * Lets the user write a verification message and submit either a friend request to an external
 * user or a join request to a group, whichever was passed in the fragment arguments. newInstance
 * packs the arguments. onViewCreated binds the views, then initMulLanguage reads the arguments
 * into mUser and mGroup and pre-fills a greeting, then initListener wires the top-bar send button
 * and a live character counter. Pressing send calls the IM client request for whichever target is
 * set, and the returned callback is kept in compositeCallbackWrapper. Success shows a toast and
 * closes the screen; group join errors are turned into messages, in one case after looking up the
 * owning corporation's name.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.groupchat.JoinGroupCallbackParser;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.CorpInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.functions.Consumer;

public class ExternalContactSendFragment extends BaseFragment {
    /**
     * Static, so every instance of this fragment shares this one value, and initMulLanguage
     * overwrites it each time it reads its arguments.
     */
    public static User mUser;
    public static final String CURRENT_NAME = "CURRENT_NAME";
    public static final String APPLY_USER = "APPLY_USER";
    public static final String APPLY_GROUP = "APPLY_GROUP";

    private TextView mRemindTv;
    private EditText mInputEditText;
    private TextView mNumberTextView;
    /**
     * Used only as the denominator of the counter text, and the counter refreshes only while it is
     * above zero.
     */
    private int mMaxCharacter = 120;
    private Group mGroup;
    /**
     * Holds the callbacks returned by applyFriend and joinGroup.
     */
    private final CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();

    /**
     * A null user or group is not put into the bundle, so the matching field stays null and send
     * skips that request type. Example: newInstance("Ann", null, group) leads to only
     * sendGroupApply on send.
     */
    public static ExternalContactSendFragment newInstance(String currentName, User user, Group group) {
        ExternalContactSendFragment fragment = new ExternalContactSendFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CURRENT_NAME, currentName);
        if (user != null)
            bundle.putParcelable(APPLY_USER, user);
        if (group != null)
            bundle.putParcelable(APPLY_GROUP, group);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.external_contact_send_layout;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touch events, so taps do not pass through to views underneath
        // this fragment.
        view.setClickable(true);

        // initView must run first because initMulLanguage writes into the views it finds and
        // initListener attaches to mInputEditText.
        initView(view);
        initMulLanguage();
        initListener();
    }

    private void initView(View contentView) {
        if (null == contentView)
            return;

        mRemindTv = contentView.findViewById(R.id.send_remind_text);
        mInputEditText = contentView.findViewById(R.id.send_edit_text);
        mNumberTextView = contentView.findViewById(R.id.number_text_view);
    }

    private void initMulLanguage() {
        getTopBar().setRightText1(LanguageUtil.getTextFromId(getActivity(), "52238", "发送"));
        mRemindTv.setText(LanguageUtil.getTextFromId(getActivity(), "87028", "请输入验证信息"));
        Bundle bundle = getArguments();
        if (bundle == null)
            return;

        // With neither value present, the send button does nothing.
        mUser = bundle.getParcelable(APPLY_USER);
        mGroup = bundle.getParcelable(APPLY_GROUP);

        if (mUser != null)
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "57350", "加外部联系人"));
        // If both are set, the group title wins because it is applied last.
        if (mGroup != null)
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "57351", "加群组"));

        String role = bundle.getString(CURRENT_NAME);
        if (!TextUtils.isEmpty(role)) {
            // Example: with the fallback prefix (5 characters) and name "Ann", the field gets an
            // 8-character greeting and the counter reads "8/120".
            role = LanguageUtil.getTextFromId(getActivity(), "90891", "你好，我是") + role;
            mInputEditText.setText(role);
            mNumberTextView.setText(role.length() + "/" + mMaxCharacter);
        }
    }

    private void initListener() {
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.RIGHT_TEXT_1) {
                    // The two checks are independent, so if both a user and a group were passed,
                    // both requests are sent.
                    if (mUser != null)
                        sendUserApply();
                    if (mGroup != null) {
                        sendGroupApply();
                    }
                }
            }
        });

        mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the raw text including surrounding spaces, while the send methods trim
                // the text they submit.
                if (mMaxCharacter > 0) {
                    String apply = mInputEditText.getText().toString();
                    int len = apply.length();
                    mNumberTextView.setText(len + "/" + mMaxCharacter);
                }
            }
        });
    }

    private void sendUserApply() {
        // The trimmed input is sent as the verification message; the callback is also kept in
        // compositeCallbackWrapper.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance()
                .applyFriend(requireActivity(), mUser, mInputEditText.getText().toString().trim(), 0, new Callback() {
                    @Override
                    public void onSuccess() {
                        applySuccess();
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // An error without message text is ignored, and the screen stays open.
                        if (errorMsg == null || TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                            return;
                        }
                        // When SensitiveUtils handles the error with its own dialog, the toast is
                        // skipped. Friend request errors never close the screen.
                        if (!SensitiveUtils.isSensitiveErrorWithDialog(errorMsg)) {
                            AppToast.toastShort(errorMsg.getErrorMsg());
                        }
                    }
                }));
    }

    /**
     * Shared by both success callbacks: confirms the submission and closes the screen.
     */
    private void applySuccess() {
        AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "57185", "您的申请已经提交，请等待审批"));
        finish();
    }

    private void sendGroupApply() {
        // The group's token goes with the request, and whether that token is empty later decides
        // which error path runs.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance()
                .joinGroup(requireActivity(), mGroup.getGroup_id(), mInputEditText.getText().toString().trim(), mGroup.getToken(), 0, new Callback() {
                    @Override
                    public void onSuccess() {
                        applySuccess();
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (errorMsg == null || TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                            return;
                        }
                        // With a token, this path skips the sensitive-word check; without one, the
                        // else branch runs that check first.
                        if (!TextUtils.isEmpty(mGroup.getToken())) {
                            if (1223 == errorMsg.getErrorCode()) {                  //跨team分享的群加群错误
                                // Without a corp id on the group, the group info is fetched to get
                                // one. If that fetch fails, the original join error is shown and
                                // the screen closes.
                                if (TextUtils.isEmpty(mGroup.getCorp_id())) {       //没有corpId，需要通过接口得到corpId
                                    WeaverIMClient.getInstance().getGroupInfo(mGroup.getGroup_id()).subscribe(new Consumer<GroupInfo>() {
                                        @Override
                                        public void accept(GroupInfo groupInfo) throws Exception {
                                            requestGroupTeamsData(groupInfo.corpId, errorMsg);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            AppToast.toastShort(errorMsg.getErrorMsg());
                                            finish();
                                        }
                                    });
                                } else {       //已携带corpId
                                    requestGroupTeamsData(mGroup.getCorp_id(), errorMsg);
                                }
                            } else {
                                // Maps the code to a message. If the mapped text starts with
                                // "code:" and the server message starts with the code, the mapped
                                // text is shown; if the server message does not, the server
                                // message is shown. Mapped text without that prefix is always
                                // shown, and no mapping falls back to the server message. Example:
                                // for code 42 with mapped text "42:…", server text "42 …" shows
                                // the mapped text, while server text "Group full" shows "Group
                                // full".
                                String applyErrorMsg = JoinGroupCallbackParser.groupShareErrorCode(errorMsg.getErrorCode());
                                if (!TextUtils.isEmpty(applyErrorMsg)) {
                                    if (applyErrorMsg.startsWith(errorMsg.getErrorCode() + ":")) {
                                        if (errorMsg.getErrorMsg().startsWith(errorMsg.getErrorCode() + "")) {
                                            AppToast.toastShort(applyErrorMsg);
                                        } else {
                                            AppToast.toastShort(errorMsg.getErrorMsg());
                                        }
                                    } else {
                                        AppToast.toastShort(applyErrorMsg);
                                    }
                                } else {
                                    AppToast.toastShort(errorMsg.getErrorMsg());
                                }
                                // Closes the screen after whichever toast was chosen.
                                finish();
                            }
                        } else {
                            // Same message choice as the token path, but it only runs when the
                            // sensitive-word dialog did not handle the error; if the dialog did,
                            // the screen stays open.
                            if (!SensitiveUtils.isSensitiveErrorWithDialog(errorMsg)) {
                                String applyErrorMsg = JoinGroupCallbackParser.groupShareErrorCode(errorMsg.getErrorCode());
                                if (!TextUtils.isEmpty(applyErrorMsg)) {
                                    if (applyErrorMsg.startsWith(errorMsg.getErrorCode() + ":")) {
                                        if (errorMsg.getErrorMsg().startsWith(errorMsg.getErrorCode() + "")) {
                                            AppToast.toastShort(applyErrorMsg);
                                        } else {
                                            AppToast.toastShort(errorMsg.getErrorMsg());
                                        }
                                    } else {
                                        AppToast.toastShort(applyErrorMsg);
                                    }
                                } else {
                                    AppToast.toastShort(errorMsg.getErrorMsg());
                                }
                                finish();
                            }
                        }
                    }
                }));
    }

    /**
     * Resolves corpId through getCorpInfo and names that corporation in the message, falling back
     * to the original join error text when no name comes back. Every outcome, including a lookup
     * error, closes the screen.
     */
    private void requestGroupTeamsData(String corpId, ErrorMsg errorMsg) {
        WeaverIMClient.getInstance().getCorpInfo(corpId, new ResultCallback<CorpInfo>() {
            @Override
            public void onSuccess(CorpInfo result) {
                if (result == null || TextUtils.isEmpty(result.getName())) {
                    AppToast.toastShort(errorMsg.getErrorMsg());
                } else {
                    // The %s placeholder receives the corporation name.
                    String msg = LanguageUtil.getTextFromId("96425", "该群组属于【%s】内部群，不可加入其他团队用户");
                    AppToast.toastShort(String.format(msg, result.getName()));
                }
                finish();
            }

            @Override
            public void onError(ErrorMsg errMsg) {
                // This shows the lookup's own error, not the original join error.
                AppToast.toastShort(errMsg.getErrorMsg());
                finish();
            }
        });
    }
}
