package com.zalmevel.app.businesskit.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;

/**
 * Base of the business pages: the foundation's page template plus a loading and an empty state
 * laid over the page, and the IM callbacks the page registered, cancelled when it is destroyed.
 */
public class PBaseFragment extends BaseFragment {

    protected CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();

    private View mStatePage;

    /** Covers the page with a progress indicator until hideLoadingPage. */
    public void showLoadingPage() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        FrameLayout page = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        page.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showStatePage(page);
    }

    public void hideLoadingPage() {
        hideStatePage();
    }

    /** Covers the page with the "no data" state. */
    public void showEmptyPage() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        page.setText(com.zalmevel.app.businesskit.R.string.p_base_empty);
        showStatePage(page);
    }

    private void showStatePage(View page) {
        hideStatePage();
        if (!(getView() instanceof FrameLayout)) {
            return;
        }
        page.setBackgroundColor(0xFFFFFFFF);
        page.setClickable(true);
        mStatePage = page;
        ((FrameLayout) getView()).addView(page, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void hideStatePage() {
        if (mStatePage != null && mStatePage.getParent() instanceof ViewGroup) {
            ((ViewGroup) mStatePage.getParent()).removeView(mStatePage);
        }
        mStatePage = null;
    }

    @Override
    public void onDestroy() {
        compositeCallbackWrapper.cancelAll();
        super.onDestroy();
    }
}
