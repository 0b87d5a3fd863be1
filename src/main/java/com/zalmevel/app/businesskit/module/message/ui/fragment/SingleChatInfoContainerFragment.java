package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.imkit.fragment.SingleChatInfoFragment;

/**
 * Shows SingleChatInfoFragment (a single chat's information and settings) inside fl_root; the Uri says which chat.
 */
public class SingleChatInfoContainerFragment extends PBaseFragment {

    private static final String EXTRA_URI = "EXTRA_URI";

    private SingleChatInfoFragment childFragment;

    public static SingleChatInfoContainerFragment newInstance(Uri uri) {
        SingleChatInfoContainerFragment fragment = new SingleChatInfoContainerFragment();
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_URI, uri);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        childFragment = new SingleChatInfoFragment();
        if (getArguments() != null) {
            Uri uri = getArguments().getParcelable(EXTRA_URI);
            childFragment.setUri(uri);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_root, childFragment).commit();
    }
}
