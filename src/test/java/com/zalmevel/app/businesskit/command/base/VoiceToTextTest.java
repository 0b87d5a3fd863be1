package com.zalmevel.app.businesskit.command.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.businesskit.module.message.ui.IatAdvancedActivity;
import com.zalmevel.app.imkit.utils.voicelibrary.VoiceIATClientV2;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.teams.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.backend.WebRoutes;
import standin.speech.SpeechServer;

/**
 * openAudioRecordTotext: the page asks for a title, the voice-to-text screen opens with it, records
 * and transcribes through the speech service, uploads the recording and hands the page its result.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceToTextTest {

    private BridgeTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new BridgeTestBed();
        // Audio recording permission is granted for every test. Two tests also grant camera and
        // phone state.
        shadowOf(bed.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        bed.close();
    }

    @Test
    public void titleEnteredGoesToTheVoiceScreen() throws Exception {
        // send does not wait for an answer, which suits a test that stops at the screen being
        // started.
        bed.send("openAudioRecordTotext", new JSONObject());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_leave_msg)).setText("Site visit");
        dialog.findViewById(R.id.tv_finish).performClick();
        // The screen is started from a posted task, so the looper must run before the intent shows
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(bed.activity.getApplication()).getNextStartedActivity();
        assertEquals(IatAdvancedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Site visit", next.getStringExtra("titleName"));
    }

    @Test
    public void speechIsTranscribedUploadedAndHandedToThePage() throws Exception {
        shadowOf(bed.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        SpeechServer speech = new SpeechServer();
        speech.setTranscript("site visit at nine");
        try {
            JSONObject answer = bed.call("openAudioRecordTotext", new JSONObject(), () -> {
                Dialog title = ShadowDialog.getLatestDialog();
                ((EditText) title.findViewById(R.id.edit_leave_msg)).setText("Site visit");
                title.findViewById(R.id.tv_finish).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Intent opened = shadowOf(bed.activity).peekNextStartedActivityForResult().intent;
                // the speech service's address setting points at the stand-in
                AppCacheUtils.put(VoiceIATClientV2.KEY_SPEECH_SERVER, "ws://" + speech.host() + ":" + speech.port());
                IatAdvancedActivity screen = Robolectric.buildActivity(IatAdvancedActivity.class, opened).setup().get();
                screen.findViewById(R.id.iv_record_start).performClick();
                waitFor(() -> speech.parameters() != null);
                screen.findViewById(R.id.iv_record_start).performClick();
                TextView text = screen.findViewById(R.id.tvMsg);
                // getText returns a CharSequence, hence contentEquals rather than equals.
                waitFor(() -> "site visit at nine".contentEquals(text.getText()));
                screen.findViewById(R.id.tv_send).performClick();
                // Send finishes the screen, which leaves the result code and intent that are
                // forwarded next.
                waitFor(screen::isFinishing);
                shadowOf(bed.activity).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            });
            assertEquals(0, answer.getInt("errCode"));
            assertEquals("site visit at nine", answer.getString("txt"));
            assertEquals("Site visit", answer.getString("name"));
            // The session parameters the screen sent ask for the cloud engine.
            assertEquals("cloud", speech.parameters().getString("engine_type"));
            byte[] wav = bed.backend.area(WebRoutes.class).uploaded(answer.getString("id"));
            // The uploaded file begins with "RIFF", the WAV container header, so the recording
            // itself was uploaded under the answer's id.
            assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        } finally {
            speech.stop();
        }
    }

    @Test
    public void continuingAfterBackWhileIdleRecordsAndHoldsTheSendUntilStopped() throws Exception {
        // the speech service is down, so no session of this test answers into a later one
        SpeechServer speech = new SpeechServer();
        // Started and then stopped, so host and port name a closed endpoint and every connection
        // attempt fails.
        speech.stop();
        bed.send("openAudioRecordTotext", new JSONObject());
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.edit_leave_msg)).setText("Site visit");
        title.findViewById(R.id.tv_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(bed.activity.getApplication()).getNextStartedActivity();
        AppCacheUtils.put(VoiceIATClientV2.KEY_SPEECH_SERVER, "ws://" + speech.host() + ":" + speech.port());
        // The controller is kept so the screen can be destroyed in finally, ending its recording
        // session.
        ActivityController<IatAdvancedActivity> controller = Robolectric.buildActivity(IatAdvancedActivity.class, opened).setup();
        try {
            IatAdvancedActivity screen = controller.get();
            // back before recording anything, then continue: recording starts
            screen.getTopBar().getTopBarHelper().getLeftBackLayout().performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TextView text = screen.findViewById(R.id.tvMsg);
            // the screen shows that the speech service could not be reached
            waitFor(() -> text.getText().length() > 0);
            screen.findViewById(R.id.tv_send).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // While recording is still running, send is refused with a toast instead of finishing
            // the screen.
            assertEquals("请停止录音后完成", ShadowToast.getTextOfLatestToast());
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void recordingSentWhileTheSpeechServiceIsDownStillReachesThePage() throws Exception {
        shadowOf(bed.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        SpeechServer speech = new SpeechServer();
        speech.stop();
        // The same flow as the transcript test, except that the service is down. Recording still
        // starts, stops and is sent.
        JSONObject answer = bed.call("openAudioRecordTotext", new JSONObject(), () -> {
            Dialog title = ShadowDialog.getLatestDialog();
            ((EditText) title.findViewById(R.id.edit_leave_msg)).setText("Site visit");
            title.findViewById(R.id.tv_finish).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(bed.activity).peekNextStartedActivityForResult().intent;
            AppCacheUtils.put(VoiceIATClientV2.KEY_SPEECH_SERVER, "ws://" + speech.host() + ":" + speech.port());
            IatAdvancedActivity screen = Robolectric.buildActivity(IatAdvancedActivity.class, opened).setup().get();
            screen.findViewById(R.id.iv_record_start).performClick();
            TextView text = screen.findViewById(R.id.tvMsg);
            // the screen shows that the speech service could not be reached
            waitFor(() -> text.getText().length() > 0);
            screen.findViewById(R.id.iv_record_start).performClick();
            screen.findViewById(R.id.tv_send).performClick();
            waitFor(screen::isFinishing);
            shadowOf(bed.activity).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        });
        assertEquals(0, answer.getInt("errCode"));
        assertEquals("Site visit", answer.getString("name"));
        // With no transcript, textJson is an empty array, while the recording is still uploaded
        // and named.
        assertEquals("[]", answer.getString("textJson"));
        byte[] wav = bed.backend.area(WebRoutes.class).uploaded(answer.getString("id"));
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
    }

    /**
     * Wraps bed.waitFor for lambdas that cannot throw InterruptedException. It then checks the
     * condition itself, so the test fails if the wait ended without the condition holding.
     */
    private void waitFor(BooleanSupplier done) {
        try {
            bed.waitFor(done);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(done.getAsBoolean());
    }
}
