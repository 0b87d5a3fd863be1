/*
 * Checks the round trip of openMapActivity: EmLocationManager starts WeaverLocationActivity with
 * the page's latitude, longitude and address, the test builds that activity from the recorded
 * Intent, and confirming returns RESULT_OK with the same values. Latitude and longitude go in as
 * JSON strings and come back as double extras, so 121.49 must survive that conversion.
 */
package com.zalmevel.maplocation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.maplocation.EmLocationManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Opening the map screen for a location the web page passes, and returning it on confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class WeaverLocationActivityTest {

    @Test
    public void openMapActivityShowsAndReturnsThePassedLocation() throws Exception {
        // The host is fully set up so that its shadow records startActivity calls.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JSONObject arg = new JSONObject().put("latitude", "31.24").put("longitude", "121.49").put("address", "中山东一路1号");
        new EmLocationManager().init(host).openMapActivity(host, arg);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WeaverLocationActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric doesn't launch a started activity, so the test builds one from the recorded
        // Intent.
        ActivityController<WeaverLocationActivity> controller = Robolectric.buildActivity(WeaverLocationActivity.class, started).setup();
        // The layout is read by position: child 0 is the text that starts with the address, and
        // child 1 is the confirm control.
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) root.getChildAt(0)).getText().toString().startsWith("中山东一路1号"));

        root.getChildAt(1).performClick();
        // Clicking confirm sets the result on the activity, and the shadow exposes its code and
        // Intent.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        Intent result = shadowOf(controller.get()).getResultIntent();
        assertEquals(121.49, result.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("中山东一路1号", result.getStringExtra("address"));
    }
}
