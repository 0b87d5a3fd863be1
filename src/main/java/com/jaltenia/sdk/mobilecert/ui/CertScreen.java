/*
 * Builds the two pieces every certificate screen here starts from: a vertical column to stack
 * views in, and a header bar whose back button finishes the owning activity.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltenia.sdk.mobilecert.ui.widget.commonHeader.CommonHeaderView;

import callback.HeaderCallback;

/**
 * Header bar of the certificate screens: title, and back closes the screen.
 */
public class CertScreen {

    /**
     * The header keeps a reference to the activity, so back finishes the screen that built it;
     * title, right-button and image clicks do nothing.
     */
    public static CommonHeaderView header(Activity activity, String title) {
        CommonHeaderView header = new CommonHeaderView(activity);
        header.setHeaderTitle(title);
        header.setOnClickListener(new HeaderCallback() {
            @Override
            public void onBackClick(View view) {
                activity.finish();
            }

            @Override
            public void onTitleClick(View view) {
            }

            @Override
            public void onRightPrimaryClick(View view) {
            }

            @Override
            public void onRightSecondaryClick(View view) {
            }

            @Override
            public void onRightImageViewClick(View view) {
            }
        });
        return header;
    }

    public static LinearLayout column(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        return root;
    }
}
