package com.zalmevel.app.util.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EMobileDialogTest {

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
        findText(dialog.getWindow().getDecorView(), "locate").performClick();
        assertEquals(1, picked[0]);
        assertEquals("locate", picked[1]);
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
        findText(dialog.getWindow().getDecorView(), "OK").performClick();
        findText(dialog.getWindow().getDecorView(), "NO").performClick();
        assertTrue(seen[0]);
        assertTrue(seen[1]);
    }
}
