/*
 * Builds its list in code from a snapshot of the saved floating-window pages, with one padded text
 * row per page inside a scroll view. Tapping a row opens that page's address in WebViewActivity
 * and closes this screen. With no saved pages, the list is empty.
 */
package com.zalmevel.app.businesskit.floatView.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.floatView.manager.PageFloatManage;
import com.zalmevel.app.util.domain.FloatData;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.WebViewActivity;

/** Lists the pages of the floating window; a tap opens the page and closes the list. */
public class FloatListActivity extends PBaseActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, FloatListActivity.class);
        // Starting an activity from a non-activity context, such as the application, needs the
        // new-task flag or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        // Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px of padding on each
        // side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        // getFloatDataList returns a copy, so pages saved or removed later don't change the rows
        // already built.
        for (final FloatData data : PageFloatManage.getInstance().getFloatDataList()) {
            TextView row = new TextView(this);
            row.setPadding(padding, padding, padding, padding);
            row.setText(data.getContent());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.launch(FloatListActivity.this, data.getUrl());
                    // Closing the list right after opening the page takes it out of the back
                    // stack, so back from the page doesn't return to it.
                    finish();
                }
            });
            list.addView(row);
        }
        setContentView(scrollView);
        // The top bar may be absent, so the title is only set when one exists.
        if (getTopBar() != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId("102457", "浮窗"));
        }
    }
}
