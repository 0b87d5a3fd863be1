/*
 * Shows another company's user, identified by cid and uid. The provider carries both ids to
 * AppContainerActivity, which builds the fragment through newInstance with the ids as arguments.
 * onCreateView builds a name line and a detail line in code. onViewCreated asks WeaverIMClient for
 * the UserDetail and posts the answer to the view: show fills in the lines, or the error text
 * lands in the name line. onDestroyView clears the view fields so that late answers change
 * nothing.
 */
package com.zalmevel.app.businesskit.module.employee;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.module.app.AppContainerActivity;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;

/**
 * Contact page of a user of another company (cid): asks the IM server for the user's detail and
 * shows name, department and position.
 */
public class OtherCorpContactFragment extends Fragment {

    private static final String EXTRA_CID = "EXTRA_CID";
    private static final String EXTRA_UID = "EXTRA_UID";

    /** Makes the fragment for AppContainerActivity. */
    public static class OtherCorpContactFragmentProvider implements AppContainerActivity.FragmentProvider {
        private final String cid;
        private final String uid;

        /**
         * The CharSequence values are copied into Strings because the provider is serialized into
         * the intent, and String is Serializable while a CharSequence such as a SpannableString
         * need not be.
         */
        public OtherCorpContactFragmentProvider(CharSequence cid, CharSequence uid) {
            this.cid = cid == null ? null : cid.toString();
            this.uid = uid == null ? null : uid.toString();
        }

        @Override
        public Fragment newFragment() {
            return newInstance(cid, uid);
        }
    }

    private TextView nameView;
    private TextView detailView;

    public static OtherCorpContactFragment newInstance(String cid, String uid) {
        OtherCorpContactFragment fragment = new OtherCorpContactFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CID, cid);
        args.putString(EXTRA_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp converted to pixels, so a density of 2.0 gives 32 px of padding on each side.
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        nameView = new TextView(inflater.getContext());
        // setTextSize(float) takes sp units.
        nameView.setTextSize(18);
        detailView = new TextView(inflater.getContext());
        root.addView(nameView);
        root.addView(detailView);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, meaning the fragment was not built by newInstance, the view stays
        // blank.
        if (args == null) {
            return;
        }
        User user = new User(args.getString(EXTRA_CID), args.getString(EXTRA_UID));
        WeaverIMClient.getInstance().getUserInfo(user, new ResultCallback<UserDetail>() {
            @Override
            public void onSuccess(final UserDetail detail) {
                // Posting to the view runs show on the main thread whichever thread the callback
                // arrives on.
                view.post(() -> show(detail));
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                view.post(() -> {
                    // The view may have been destroyed before the answer arrives, in which case
                    // the text is not set.
                    if (nameView != null && errorMsg != null) {
                        nameView.setText(errorMsg.getErrorMsg());
                    }
                });
            }
        });
    }

    private void show(UserDetail detail) {
        if (nameView == null || detail == null) {
            return;
        }
        nameView.setText(detail.getName());
        // Department "Sales" and position "Manager" give "Sales\nManager". Only a position gives
        // "Manager", and neither gives an empty line.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(detail.getDepartment())) {
            sb.append(detail.getDepartment());
        }
        if (!TextUtils.isEmpty(detail.getPosition())) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(detail.getPosition());
        }
        detailView.setText(sb);
    }

    @Override
    public void onDestroyView() {
        // Cleared so that posted answers arriving after the view is gone find null and do nothing.
        nameView = null;
        detailView = null;
        super.onDestroyView();
    }
}
