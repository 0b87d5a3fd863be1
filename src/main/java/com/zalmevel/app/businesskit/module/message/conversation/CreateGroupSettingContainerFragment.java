/*
 * Edits the name of a CreateGroupParam in a single-line field and, on confirm, sends the whole
 * param back under EXTRA_CREATE_GROUP_PARAM. onCreate reads the param and isFinish from the
 * arguments, and onCreateView builds the field and the button. answer delivers the result as the
 * host activity's result in activity mode, or through AppFragmentInterfaceManager otherwise.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.imlib.sdk.param.CreateGroupParam;

/**
 * Settings of a group about to be created: the name is edited here and the edited
 * CreateGroupParam answers EXTRA_CREATE_GROUP_PARAM (activity result or pane result). With
 * isFinish the page closes once it has answered.
 */
public class CreateGroupSettingContainerFragment extends PBaseFragment {

    public static final String EXTRA_CREATE_GROUP_PARAM = "EXTRA_CREATE_GROUP_PARAM";
    public static final String EXTRA_IS_FINISH = "EXTRA_IS_FINISH";

    /**
     * The same object is edited and sent back; it is never null after onCreate.
     */
    private CreateGroupParam param;
    private boolean isFinish;

    public static CreateGroupSettingContainerFragment newInstance(CreateGroupParam param, boolean isFinish) {
        CreateGroupSettingContainerFragment fragment = new CreateGroupSettingContainerFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CREATE_GROUP_PARAM, param);
        args.putBoolean(EXTRA_IS_FINISH, isFinish);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param = getArguments().getParcelable(EXTRA_CREATE_GROUP_PARAM);
            isFinish = getArguments().getBoolean(EXTRA_IS_FINISH);
        }
        // Missing arguments or a null param give a new CreateGroupParam, so the view code can read
        // param.name without a check.
        if (param == null) {
            param = new CreateGroupParam();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        EditText etName = new EditText(inflater.getContext());
        etName.setSingleLine(true);
        etName.setText(param.name);
        Button btnConfirm = new Button(inflater.getContext());
        btnConfirm.setText(android.R.string.ok);
        btnConfirm.setOnClickListener(v -> {
            // Surrounding spaces are trimmed, so "  Team  " is sent as "Team" and an all-space
            // name becomes empty.
            param.name = etName.getText().toString().trim();
            answer();
        });
        root.addView(etName);
        root.addView(btnConfirm);
        return root;
    }

    private void answer() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CREATE_GROUP_PARAM, param);
        // mIsActivityMode and mActivity come from the base class; in activity mode the result is
        // set on the host activity for its opener.
        if (mIsActivityMode) {
            if (mActivity != null) {
                mActivity.setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
            }
        } else {
            AppFragmentInterfaceManager.getInstance().setFragmentResult(this, bundle);
        }
        // Without isFinish the page stays open, and each confirm sends the result again with the
        // current name.
        if (isFinish) {
            finish();
        }
    }
}
