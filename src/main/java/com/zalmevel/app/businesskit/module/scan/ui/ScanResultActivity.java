/*
 * Shows a scanned text that no action handled, in a selectable 16sp TextView inside a ScrollView,
 * so long text can scroll and be copied; launch() puts the text into the Intent.
 */
package com.zalmevel.app.businesskit.module.scan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;

/** Shows a scanned code's text when no action handles it (selectable, so it can be copied). */
public class ScanResultActivity extends BaseActivity {

    public static final String EXTRA_RESULT = "EXTRA_RESULT";

    public static void launch(FragmentActivity activity, String result) {
        Intent intent = new Intent(activity, ScanResultActivity.class);
        intent.putExtra(EXTRA_RESULT, result);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16dp in pixels for the padding, for example 32 px at density 2.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(this);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setPadding(pad, pad, pad, pad);
        text.setTextIsSelectable(true);
        // A missing extra gives null, which leaves the view empty.
        text.setText(getIntent().getStringExtra(EXTRA_RESULT));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
        // The title is set only when the base activity provides a top bar.
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.scan_result_title));
        }
    }
}
