package com.zalmevel.app.businesskit.command.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.businesskit.module.message.ui.IatAdvancedActivity;
import com.zalmevel.teams.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** openAudioRecordTotext: the page asks for a title, then the voice-to-text screen opens with it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceToTextTest {

    private BridgeTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new BridgeTestBed();
        shadowOf(bed.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        bed.close();
    }

    @Test
    public void titleEnteredGoesToTheVoiceScreen() throws Exception {
        bed.send("openAudioRecordTotext", new JSONObject());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_leave_msg)).setText("Site visit");
        dialog.findViewById(R.id.tv_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(bed.activity.getApplication()).getNextStartedActivity();
        assertEquals(IatAdvancedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Site visit", next.getStringExtra("titleName"));
    }
}
