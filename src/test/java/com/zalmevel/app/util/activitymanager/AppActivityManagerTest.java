/*
 * Checks three things about the activity manager singleton: it follows activities created by
 * Robolectric on its own, it reports the latest resumed activity as current and in the foreground,
 * and it can finish either the top activity alone or all of them.
 */
package com.zalmevel.app.util.activitymanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityManagerTest {

    @Test
    public void tracksStackAndFinishesWhatItIsAsked() {
        AppActivityManager manager = AppActivityManager.getInstance();
        Activity first = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        // Neither activity was registered by hand; the manager picks them up as they are created.
        assertSame(second, manager.getCurrentActivity());
        assertTrue(manager.isForeground());

        // Finishes only the top activity, and the activity below becomes current again.
        manager.finishActivity();
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        assertSame(first, manager.getCurrentActivity());

        // Finishing all activities leaves no current activity.
        manager.finishAllActivity();
        assertTrue(first.isFinishing());
        assertNull(manager.getCurrentActivity());
    }
}
