/*
 * Builds the card's views in code from the UIMessage and title handed over in the fragment
 * arguments, and shows nothing when the message carries no share data. The join button parses the
 * card's group id and asks the IM client to join with the card's token. On success it opens the
 * group conversation through the land-mode service and closes the screen; on failure it shows the
 * error text as a toast. Both callback branches check that the fragment is still attached before
 * touching the activity.
 */
package com.zalmevel.app.businesskit.share.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.toast.AppToast;

/**
 * A shared group card: the group's name, who shared it, and a button that joins the group with
 * the card's token and then opens the group chat.
 */
public class GroupShareDetailFragment extends PBaseFragment {

    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";

    /**
     * Packs the message and title into the arguments so they are restored with the fragment after
     * re-creation; fromJsapi is accepted here but not put into the bundle.
     */
    public static GroupShareDetailFragment newInstance(UIMessage shareMsg, String shareTitle, boolean fromJsapi) {
        GroupShareDetailFragment fragment = new GroupShareDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_MESSAGE, shareMsg);
        args.putString(EXTRA_TITLE, shareTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels and truncated: at density 2.0 the padding is 32 px, at 2.75 it
        // is 44 px.
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        Bundle args = getArguments();
        // Missing arguments, a missing message or a message without msgShareData all leave the
        // card empty: just the padded layout, with no button.
        UIMessage message = args == null ? null : args.getParcelable(EXTRA_MESSAGE);
        final MsgShareData share = message == null ? null : message.msgShareData;
        if (share == null) {
            return root;
        }
        TextView name = new TextView(inflater.getContext());
        name.setTextSize(18);
        String title = args.getString(EXTRA_TITLE);
        // A non-empty title from the launcher wins; with null or "" the share's group name is
        // shown.
        name.setText(TextUtils.isEmpty(title) ? share.s_groupName : title);
        root.addView(name);
        TextView sharer = new TextView(inflater.getContext());
        // A null sharer name is formatted as "" into the group_share_by text.
        sharer.setText(getString(R.string.group_share_by, share.u_name == null ? "" : share.u_name));
        root.addView(sharer);
        Button join = new Button(inflater.getContext());
        join.setText(R.string.group_share_join);
        // The lambda captures the same share object shown on the card, so joining uses the token
        // of the card being viewed.
        join.setOnClickListener(v -> join(share));
        root.addView(join);
        return root;
    }

    private void join(MsgShareData share) {
        final long groupId;
        try {
            // The group id travels as text; a null or non-numeric value throws and the click does
            // nothing, with no message to the user.
            groupId = Long.parseLong(share.s_groupId);
        } catch (NumberFormatException e) {
            return;
        }
        // The returned handle goes into compositeCallbackWrapper alongside this fragment's other
        // callbacks.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().joinGroup(getContext(), groupId, "", share.token, 0, new Callback() {
            @Override
            public void onSuccess() {
                // The join may answer after the fragment has left its activity; then there is
                // nothing to open or close.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    // The conversation opens only if a land-mode service is registered and the
                    // fragment is still attached, but finish() runs in either case, so the card
                    // closes after any successful join.
                    IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                    if (service != null && getActivity() != null) {
                        service.startConversation(getActivity(), ChatTarget.getGroupMsgTarget(groupId));
                    }
                    finish();
                });
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (getActivity() != null) {
                    // A null error object gives an empty toast text instead of failing.
                    getActivity().runOnUiThread(() -> AppToast.toastShort(errorMsg == null ? "" : errorMsg.getErrorMsg()));
                }
            }
        }));
    }
}
