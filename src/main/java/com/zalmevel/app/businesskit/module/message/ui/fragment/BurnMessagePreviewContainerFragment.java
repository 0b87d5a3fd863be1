/*
 * Hosts a burn-message preview inside a child fragment and keeps its window from being captured.
 * newInstance copies the message and data URI from the launching intent into arguments. onCreate
 * hands the same arguments and the URI to a new BurnMessagePreviewFragment, and onViewCreated
 * places that fragment in the container.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.imlib.domain.UIMessage;

public class BurnMessagePreviewContainerFragment extends PBaseFragment {

    private static final String EXTRA_URI = "EXTRA_URI";
    private BurnMessagePreviewFragment burnMsgPreviewFragment;

    public static BurnMessagePreviewContainerFragment newInstance(Intent intent) {
        BurnMessagePreviewContainerFragment previewActivity = new BurnMessagePreviewContainerFragment();
        Bundle paramBundle = new Bundle();
        // Stored under "EXTRA_MSG", the key BurnMessagePreviewFragment reads in onViewCreated.
        paramBundle.putParcelable("EXTRA_MSG", (UIMessage) intent.getParcelableExtra("burn_msg"));
        paramBundle.putParcelable(EXTRA_URI, intent.getData());
        previewActivity.setArguments(paramBundle);
        return previewActivity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        burnMsgPreviewFragment = new BurnMessagePreviewFragment();
        if (getArguments() != null) {
            burnMsgPreviewFragment.setArguments(getArguments());
            burnMsgPreviewFragment.setUri((Uri) getArguments().getParcelable(EXTRA_URI));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            // FLAG_SECURE makes the host window block screenshots and display on non-secure
            // screens while the preview is shown.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // replace rather than add, so fl_root holds a single preview fragment even if this runs
        // again.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_root, burnMsgPreviewFragment).commit();
    }
}
