/*
 * Starts a screen holding only GroupQrCodeFragment, with no activity top bar. startActivity writes
 * the group's id, name, Uri, outer-join flag and mask as extras under the fragment's own key
 * constants, and initData reads them back into newInstance.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.fragment.GroupQrCodeFragment;

/**
 * Screen of a group's QR code: hosts GroupQrCodeFragment with the group passed in the Intent.
 */
public class GroupQrCodeActivity extends BaseActivity {

    public static void startActivity(Activity activity, long groupId, String groupName, Uri uri, boolean outerJoin, int mask) {
        Intent intent = new Intent(activity, GroupQrCodeActivity.class);
        // The keys come from GroupQrCodeFragment, so writer and reader share one set of names.
        intent.putExtra(GroupQrCodeFragment.GROUP_ID, groupId);
        intent.putExtra(GroupQrCodeFragment.GROUP_NAME, groupName);
        intent.putExtra(GroupQrCodeFragment.GROUP_URI, uri);
        intent.putExtra(GroupQrCodeFragment.OUTER_JOIN, outerJoin);
        intent.putExtra(GroupQrCodeFragment.GROUP_MASK, mask);
        activity.startActivity(intent);
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        // A recreated activity keeps its restored fragment; only a fresh start builds one.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Missing extras fall back to 0 for the id and the mask, false for outer join, and
            // null for the name and the Uri.
            GroupQrCodeFragment fragment = GroupQrCodeFragment.newInstance(
                    intent.getLongExtra(GroupQrCodeFragment.GROUP_ID, 0),
                    intent.getStringExtra(GroupQrCodeFragment.GROUP_NAME),
                    intent.getParcelableExtra(GroupQrCodeFragment.GROUP_URI),
                    intent.getBooleanExtra(GroupQrCodeFragment.OUTER_JOIN, false),
                    intent.getIntExtra(GroupQrCodeFragment.GROUP_MASK, 0));
            getSupportFragmentManager().beginTransaction().add(R.id.content_view, fragment).commit();
        }
    }
}
