/*
 * Lets the user type an id and checks it with the IM server before opening the request page. In
 * user mode the text must be two non-empty parts joined by an underscore, which become the two
 * User fields. In group mode the text must parse as a long group id. A successful lookup passes
 * either a User or a Group, never both, to openSend. openSend either launches ContainerActivity or
 * pushes ExternalContactSendFragment, depending on the host activity. Every lookup callback is
 * kept in compositeCallbackWrapper so that onDestroyView can cancel them all together.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

/**
 * 加外部联系人 / 加群组: the user types the id of an outside user ("cid_uid", join type 0) or of a
 * group (join type 1); once the IM server knows it, the request page
 * ({@link ExternalContactSendFragment}) opens for it.
 */
public class ExternalContactJoinFragment extends BaseFragment {

    public static final String JOIN_TYPE = "JOIN_TYPE";
    public static final int JOIN_USER = 0;
    public static final int JOIN_GROUP = 1;

    /**
     * Holds the pending getUserInfo and getGroupInfo calls until onDestroyView cancels them.
     */
    private final CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();
    private int mJoinType;
    private EditText mInput;

    public static ExternalContactJoinFragment newInstance(int joinType) {
        ExternalContactJoinFragment fragment = new ExternalContactJoinFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(JOIN_TYPE, joinType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_external_contact_join;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setClickable(true);
        // Missing arguments or a missing key both fall back to JOIN_USER. Any value other than
        // JOIN_GROUP is treated as user mode.
        mJoinType = getArguments() == null ? JOIN_USER : getArguments().getInt(JOIN_TYPE, JOIN_USER);
        TextView tip = view.findViewById(R.id.et_join_tip);
        mInput = view.findViewById(R.id.et_join_input);
        TextView search = view.findViewById(R.id.et_join_search);
        if (mJoinType == JOIN_GROUP) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "57351", "加群组"));
            tip.setText(LanguageUtil.getTextFromId(getActivity(), "57353", "请输入群号"));
        } else {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "57350", "加外部联系人"));
            tip.setText(LanguageUtil.getTextFromId(getActivity(), "57352", "请输入对方的ID"));
        }
        search.setText(LanguageUtil.getTextFromId(getActivity(), "50191", "搜索"));
        search.setOnClickListener(v -> lookUp());
        // Only the keyboard's search action triggers a lookup and consumes the event; other editor
        // actions go on to default handling.
        mInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                lookUp();
                return true;
            }
            return false;
        });
    }

    private void lookUp() {
        // The input is trimmed, so an entry of only spaces counts as empty and does nothing.
        String text = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (mJoinType == JOIN_GROUP) {
            long groupId;
            try {
                // Text that is not a valid long, such as "12a", or that overflows a long, shows
                // the not-found toast without calling the server.
                groupId = Long.parseLong(text);
            } catch (NumberFormatException e) {
                notFound();
                return;
            }
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().getGroupInfo(groupId, new ResultCallback<GroupInfo>() {
                @Override
                public void onSuccess(GroupInfo info) {
                    // The GroupInfo reply is copied into a Group model with id, type, name and
                    // corp id, because that model is what the request page receives.
                    Group group = new Group(info.groupId, info.type);
                    group.setName(info.groupName);
                    group.setCorp_id(info.corpId);
                    openSend(null, group);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    notFound();
                }
            }));
        } else {
            // The text is split at the first underscore. An index of -1 (no underscore) or 0
            // (leading underscore) gives split <= 0, and a trailing underscore leaves an empty
            // second part; all three are rejected. For example, "abc_123" becomes User("abc",
            // "123"), while "a_b_c" becomes User("a", "b_c").
            int split = text.indexOf('_');
            if (split <= 0 || split == text.length() - 1) {
                notFound();
                return;
            }
            final User user = new User(text.substring(0, split), text.substring(split + 1));
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserInfo(user, new ResultCallback<UserDetail>() {
                @Override
                public void onSuccess(UserDetail detail) {
                    // A reply with no detail or an empty name counts as not found, the same as a
                    // server error.
                    if (detail == null || TextUtils.isEmpty(detail.getName())) {
                        notFound();
                        return;
                    }
                    openSend(user, null);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    notFound();
                }
            }));
        }
    }

    private void notFound() {
        AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "57354", "未找到"));
    }

    /**
     * Exactly one of user and group is non-null in the calls made here.
     */
    private void openSend(User user, Group group) {
        if (getActivity() == null) {
            return;
        }
        // The current user's name goes to the request page, or null if no user info is available.
        UserInfo me = WeaverIMClient.getInstance().getCurrentUserInfo();
        String currentName = me == null ? null : me.getName();
        // A BaseUIActivity in activity launch mode gets a new ContainerActivity with the send type
        // and extras. A null user or group is simply left out of the intent. Any other host has
        // the send fragment started inside it.
        if (getActivity() instanceof BaseUIActivity && ((BaseUIActivity) getActivity()).isActivityLaunchMode()) {
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.putExtra(ContainerActivity.EXTRA_TYPE, ContainerActivity.TYPE_EXTERNAL_CONTACT_SEND);
            intent.putExtra(ExternalContactSendFragment.CURRENT_NAME, currentName);
            if (user != null) {
                intent.putExtra(ExternalContactSendFragment.APPLY_USER, user);
            }
            if (group != null) {
                intent.putExtra(ExternalContactSendFragment.APPLY_GROUP, group);
            }
            startActivity(intent);
        } else {
            AppFragmentInterfaceManager.getInstance().startFragment(getActivity(),
                    ExternalContactSendFragment.newInstance(currentName, user, group));
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled before super.onDestroyView so that pending lookups are dropped along with the
        // view.
        compositeCallbackWrapper.cancelAll();
        super.onDestroyView();
    }
}
