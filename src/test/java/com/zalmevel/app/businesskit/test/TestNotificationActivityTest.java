/*
 * Starts TestNotificationActivity and taps its Progress button. It then reads the posted
 * notification's progress value through NotificationManager until that value reaches 100.
 */
package com.zalmevel.app.businesskit.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The notification test screen's buttons, tapped as a tester does. */
@RunWith(RobolectricTestRunner.class)
public class TestNotificationActivityTest {

    @Test
    public void progressButtonReturnsAtOnceAndTheNotificationCountsUpToFull() throws Exception {
        TestNotificationActivity activity = Robolectric.buildActivity(TestNotificationActivity.class).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        // Collects views whose text contains "Progress", ignoring case; the first match is tapped.
        activity.getWindow().getDecorView().findViewsWithText(buttons, "Progress", View.FIND_VIEWS_WITH_TEXT);

        buttons.get(0).performClick();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // the tap returns before the loop ends: the updates go on in the background, 400 ms apart, until 100 of 100
        assertTrue(progress(manager) < 100);
        long start = System.currentTimeMillis();
        // Polls every 200 ms for at most 180 s of real time.
        while (progress(manager) < 100 && System.currentTimeMillis() - start < 180000) {
            Thread.sleep(200);
        }
        assertEquals(100, progress(manager));
    }

    private static int progress(NotificationManager manager) {
        StatusBarNotification[] shown = manager.getActiveNotifications();
        // -1 means no notification is shown yet; otherwise the progress extra of the first active
        // one is read.
        return shown.length == 0 ? -1 : shown[0].getNotification().extras.getInt(Notification.EXTRA_PROGRESS);
    }
}
