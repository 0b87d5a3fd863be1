/*
 * Opens the network diagnostics page for one network type and one URL. start packs both values
 * into the intent, and initData passes them to NetworkDiagnosticsContainerFragment, which it
 * places in content_view.
 */
package com.zalmevel.app.businesskit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.ui.fragment.NetworkDiagnosticsContainerFragment;

/**
 * Screen of NetworkDiagnosticsContainerFragment (network check of a page that failed to load).
 */
public class NetworkDiagnosticsActivity extends BaseActivity {

    /**
     * Both keys are private, so start is the only way to fill these extras.
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_URL = "EXTRA_URL";

    public static void start(Activity activity, int networkType, String withUrl) {
        Intent intent = new Intent(activity, NetworkDiagnosticsActivity.class);
        intent.putExtra(EXTRA_TYPE, networkType);
        intent.putExtra(EXTRA_URL, withUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the earlier one, and adding again would stack a second copy. A missing type is
        // read as 0.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_view,
                    NetworkDiagnosticsContainerFragment.newInstance(getIntent().getIntExtra(EXTRA_TYPE, 0),
                            getIntent().getStringExtra(EXTRA_URL))).commit();
        }
    }
}
