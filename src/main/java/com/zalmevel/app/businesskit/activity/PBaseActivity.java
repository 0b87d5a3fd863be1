package com.zalmevel.app.businesskit.activity;

import androidx.fragment.app.FragmentActivity;
import android.os.Bundle;
import android.view.View;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.module.theme.model.PageThemeInfo;

/**
 * Base of the business screens: the foundation's screen template plus the page theme (top-bar
 * colours) the screen shows, and mActivty, the screen itself for listeners.
 */
public class PBaseActivity extends BaseUIActivity {

    protected FragmentActivity mActivty;

    private PageThemeInfo pageThemeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivty = this;
        super.onCreate(savedInstanceState);
    }

    public PageThemeInfo getPageThemeInfo() {
        return pageThemeInfo;
    }

    /** Records the page's theme and gives the top bar its colours. */
    public void setPageThemeInfo(PageThemeInfo pageThemeInfo) {
        this.pageThemeInfo = pageThemeInfo;
        TopBar topBar = getTopBar();
        if (pageThemeInfo != null && topBar != null) {
            topBar.setTopBarBackground(pageThemeInfo.topBarColor);
            topBar.setTitleTextColorInt(pageThemeInfo.topBarTextColor);
        }
    }

    public void hideActivityTopBar() {
        if (getTopBar() != null) {
            getTopBar().setVisibility(View.GONE);
        }
    }
}
