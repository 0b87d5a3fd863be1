/*
 * Hosts the manager page in the base activity's content area, with no top bar.
 */
package com.zalmevel.app.imkit;

import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.imkit.fragment.ExpressionManagerFragment;

/**
 * Screen of the saved-expression manager: hosts ExpressionManagerFragment.
 */
public class ExpressionManagerActivity extends BaseActivity {

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        // Adds the page only on first creation. After recreation the fragment manager restores it,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_view,
                    ExpressionManagerFragment.newInstance()).commit();
        }
    }
}
