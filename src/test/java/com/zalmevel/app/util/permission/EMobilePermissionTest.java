/*
 * Drives EMobilePermission under Robolectric with a callback that records which of its two methods
 * ran, after granting or denying the camera permission through the application's shadow. One test
 * shows a granted permission reaching onAllGrant; the other finds the explanation dialog's cancel
 * button by its text and clicks it to reach onAtLeastOneDeny with the denied permission.
 */
package com.zalmevel.app.util.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EMobilePermissionTest {

    /**
     * Collects "grant" or "deny" in call order, so a doubled or mixed callback would show in the
     * assertion.
     */
    private final StringBuilder log = new StringBuilder();
    /**
     * The array last passed to onAtLeastOneDeny; null until a denial.
     */
    private String[] denied;

    private PermissionCallBack callBack() {
        return new PermissionCallBack() {
            @Override
            public void onAllGrant() {
                log.append("grant");
            }

            @Override
            public void onAtLeastOneDeny(String[] d) {
                denied = d;
                log.append("deny");
            }
        };
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals text exactly;
     * returns null when none matches.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void grantedPermissionGoesStraightToOnAllGrant() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // There is no request() call here: with the permission already granted, the chain of
        // setters alone ends in onAllGrant.
        new EMobilePermission().setContext(activity).setRemindMsg("need camera")
                .setPermission(Manifest.permission.CAMERA).setCallBack(callBack());
        assertEquals("grant", log.toString());
    }

    @Test
    public void missingPermissionExplainsFirstAndCancelDenies() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Shadows.shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        new EMobilePermission().setContext(activity).setRemindMsg("need camera").setCancelText("NO")
                .setPermission(Manifest.permission.CAMERA).setCallBack(callBack()).request();
        // The explanation dialog comes up first; clicking the button labelled with the cancel text
        // set above denies, and the callback gets the asked permission in its array.
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), "NO").performClick();
        assertEquals("deny", log.toString());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, denied);
    }
}
