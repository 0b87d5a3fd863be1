/*
 * Shows the download fragment inside BaseActivity's content container and turns off the base
 * class's top bar.
 */
package com.zalmevel.app.businesskit.file.activity;

import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.fragment.FileDownLoadFragment;

/** The download page FileDownLoadManager.forResult() opens: FileDownLoadFragment, with its own top bar. */
public class FileDownLoadActivity extends BaseActivity {

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        // After a recreation the fragment manager restores the fragment by itself, so adding it
        // only on a fresh start keeps one copy instead of stacking two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_view, FileDownLoadFragment.newInstance()).commit();
        }
    }
}
