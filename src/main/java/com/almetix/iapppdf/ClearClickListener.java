/*
 * Click handler that wipes all ink from the given SPHandwritingViews by calling
 * doClearHandwriteInfo on its drawing view.
 */
package com.almetix.iapppdf;

import android.view.View;

public class ClearClickListener implements View.OnClickListener {

    private final SPHandwritingViews views;

    public ClearClickListener(final SPHandwritingViews view){
        views = view;
    }
    @Override
    public void onClick(View v) {
        SPHandwritingViews.getHandwritingView(views).doClearHandwriteInfo();
    }
}
