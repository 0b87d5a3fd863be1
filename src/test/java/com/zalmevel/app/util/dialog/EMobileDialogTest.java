/*
 * Checks the dialog helpers under Robolectric by finding buttons and list rows through their
 * visible text and clicking them. A list dialog reports the clicked position and item and then
 * closes. Confirm and cancel buttons each reach their own listener. A dialog fragment shown before
 * its activity is recreated still runs the confirm listener it was given.
 */
package com.zalmevel.app.util.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EMobileDialogTest {

    /**
     * Searches the view tree depth-first for the first TextView whose text equals the given
     * string; contentEquals compares any CharSequence, including styled text. Returns null when
     * nothing matches, so a missing label fails the caller's performClick with a
     * NullPointerException.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void listItemClickReportsPositionAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An array instead of locals, because the lambda can only capture effectively final
        // variables.
        final Object[] picked = new Object[2];
        EMobileDialog dialog = new EMobileDialog(activity, EMobileDialog.LIST_TYPE)
                .setListData(new ArrayList<>(Arrays.asList("forward", "locate")))
                .showConfirmButton(false)
                .setOnClickItemListener((position, item) -> {
                    picked[0] = position;
                    picked[1] = item;
                });
        dialog.show();
        assertTrue(dialog.isShowing());
        // "locate" is the second entry in the list, so position 1 is expected.
        findText(dialog.getWindow().getDecorView(), "locate").performClick();
        assertEquals(1, picked[0]);
        assertEquals("locate", picked[1]);
        // Picking an item closes the dialog by itself.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmAndCancelButtonsReachTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] seen = new boolean[2];
        EMobileDialog dialog = new EMobileDialog(activity)
                .setTitleText("t").setContentText("c")
                .setConfirmText("OK").setCancelText("NO")
                .showCancelButton(true)
                .setConfirmClickListener(d -> seen[0] = true)
                .setCancelClickListener((d, cancel) -> seen[1] = cancel);
        dialog.show();
        // Confirm is clicked first and cancel second, both on the same shown dialog.
        findText(dialog.getWindow().getDecorView(), "OK").performClick();
        findText(dialog.getWindow().getDecorView(), "NO").performClick();
        assertTrue(seen[0]);
        assertTrue(seen[1]);
    }

    @Test
    public void dialogFragmentShownBeforeARotationStillRunsItsConfirmListener() {
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        final boolean[] confirmed = new boolean[1];
        AppDialogFragment.init()
                .setDialogParam(new DialogParam().setTitleText("t").setContentText("c")
                        .setConfirmText("OK").showConfirmButton(true).getBundle())
                .setConfirmClickListener(d -> confirmed[0] = true)
                .showDialog(page.get());
        // Runs the pending fragment work so the fragment is attached before the activity is
        // recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one, which restores the fragment from
        // saved state.
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment was shown under this tag, and the restored instance is found by it.
        AppDialogFragment shown = (AppDialogFragment) page.get().getSupportFragmentManager()
                .findFragmentByTag("AppDialogFragment");
        findText(shown.getDialog().getWindow().getDecorView(), "OK").performClick();
        // Lets any work posted by the click run before the listener's effect is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
    }
}
