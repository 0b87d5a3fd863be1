/*
 * Sets FLAG_SECURE on a popup's window, which keeps the popup's content out of screenshots and
 * screen recordings. The work goes through one shared instance. noScreenRecord finds the
 * PopupWindow, either directly or through a public getPopupWindow() on a wrapper, and then posts
 * the flag change to the popup's content view.
 */
package com.zalmevel.app.util.utils;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/** Keeps a popup out of screenshots and screen recordings (FLAG_SECURE on its window). */
public class PopNoRecordProxy {

    private static final PopNoRecordProxy INSTANCE = new PopNoRecordProxy();

    public static PopNoRecordProxy instance() {
        return INSTANCE;
    }

    /** popup: a PopupWindow (or an object with getPopupWindow()); applied once it is shown. */
    public void noScreenRecord(Object popup) {
        PopupWindow window = null;
        if (popup instanceof PopupWindow) {
            window = (PopupWindow) popup;
        } else if (popup != null) {
            try {
                // getMethod finds only public methods. A failed lookup or call, or a result that
                // isn't a PopupWindow, ends the call without any change.
                Object w = popup.getClass().getMethod("getPopupWindow").invoke(popup);
                if (w instanceof PopupWindow) {
                    window = (PopupWindow) w;
                }
            } catch (Exception ignored) {
            }
        }
        // Without a content view there is nothing to post to, so nothing changes.
        if (window == null || window.getContentView() == null) {
            return;
        }
        final View content = window.getContentView();
        // Posting defers the change until the content is attached, when its root holds the popup
        // window's WindowManager.LayoutParams. Runnables queued before attachment run once the
        // popup is shown.
        content.post(() -> {
            View root = content.getRootView();
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                lp.flags |= WindowManager.LayoutParams.FLAG_SECURE;
                WindowManager wm = (WindowManager) content.getContext().getSystemService(android.content.Context.WINDOW_SERVICE);
                try {
                    // Setting the flag on lp has no effect until the window manager lays out the
                    // root again with it; a failure there is ignored.
                    wm.updateViewLayout(root, lp);
                } catch (Exception ignored) {
                }
            }
        });
    }
}
