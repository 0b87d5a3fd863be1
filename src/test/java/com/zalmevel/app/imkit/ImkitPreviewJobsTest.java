/*
 * Exercises preview pages by calling each page's launch method from a plain host activity, taking
 * the started intent from the host's shadow and building the page from it. The checks cover shown
 * text and tap-to-close, recognised speech text and the quick media preview showing an image and
 * returning RESULT_OK. They also cover the image preview's long-press menu reporting an action,
 * and the sticker page's menu still reaching its listener after the page is recreated.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imagepreview.view.ImagePreviewActivity;
import com.zalmevel.app.imkit.emoji.LQREmotionKit;
import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imlib.domain.UIMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Text preview, voice-to-text and quick media preview pages, opened with the intents their
 * launch methods build.
 */
@RunWith(RobolectricTestRunner.class)
public class ImkitPreviewJobsTest {

    /**
     * This runs before every test rather than once, so each test starts with the kit initialised.
     */
    @Before
    public void startEmojiKit() {
        // What WeaverIM.init does at program start.
        LQREmotionKit.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Pops the next intent the host started, so a launch method must run on that host first, and
     * each call returns a different intent.
     */
    private Intent launched(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void textPreviewShowsMessageAndClosesOnTap() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIMessage message = new UIMessage();
        message.id = "m1";
        message.messageType = 1;
        message.content = "Meeting moved to 3pm";
        // launch only records an intent on the host; the page itself is built from that intent
        // below.
        TextPreviewActivity.launch(host, null, message);

        ActivityController<TextPreviewActivity> controller =
                Robolectric.buildActivity(TextPreviewActivity.class, launched(host)).setup();
        TextView text = controller.get().findViewById(R.id.et_preview_text);
        assertEquals("Meeting moved to 3pm", text.getText().toString());

        // A tap on the text closes the page, checked through isFinishing.
        text.performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void voiceToTextPageShowsRecognisedText() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceToTextActivity.launch(host, "recognised words");
        VoiceToTextActivity page = Robolectric.buildActivity(VoiceToTextActivity.class, launched(host))
                .setup().get();
        TextView text = page.findViewById(R.id.et_preview_text);
        assertEquals("recognised words", text.getText().toString());
    }

    @Test
    public void quickPreviewShowsImageAndConfirms() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4 by 4 PNG gives the page a real image file to decode at this path.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument, 7, comes back as the request code, and with 1 here the page shows the
        // image view and hides the video view.
        QuickPreviewActivity.launch(host, image.getAbsolutePath(), 1, 7);
        // launch starts the page for a result, so the intent is taken from the for-result queue.
        ShadowActivity.IntentForResult forResult = Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);

        QuickPreviewActivity page = Robolectric.buildActivity(QuickPreviewActivity.class, forResult.intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.findViewById(R.id.et_image_preview).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.et_video_preview).getVisibility());

        page.findViewById(R.id.et_iv_ok).performClick();
        // One click on confirm both sets RESULT_OK and finishes the page.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void imagePreviewLongPressMenuReportsTheChosenAction() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> chosen = new ArrayList<>();
        // The preview is configured through getInstance with the host, a single empty ImageInfo
        // and a long-press listener, and start launches the preview activity from the host.
        ImagePreview.getInstance().setContext(host).setImageInfoList(Collections.singletonList(new ImageInfo()))
                .setShowLongDialog(true, new ImagePreview.OnLongClickListener() {
                    @Override
                    public void onLongClickActon(Activity activity, int position, int action) {
                        chosen.add(action);
                    }
                }).start();
        ImagePreviewActivity page = Robolectric.buildActivity(ImagePreviewActivity.class, launched(host)).setup().get();
        ShadowLooper.idleMainLooper();
        // The pager's first child is the page for the single image.
        View image = ((ViewPager) page.findViewById(R.id.image_preview_pager)).getChildAt(0);

        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and with no up event, advancing past the long-press timeout
        // plus 500 ms lets the long press fire and open its menu dialog.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 500, TimeUnit.MILLISECONDS);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the first item forwards (action 0)
        assertEquals(Collections.singletonList(0), chosen);
    }

    @Test
    public void stickerMenuOfAPageRecreatedByARotationStillReachesTheListener() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIMessage message = new UIMessage();
        message.id = "m1";
        List<String> chosen = new ArrayList<>();
        // The listener receives the shown message and the chosen menu type, joined into one string
        // for a single comparison.
        AppLandModeManager.getInstance().startShowExpressionMessage(host, message,
                (shown, type) -> chosen.add(shown.id + " " + type));
        ActivityController<ExpressionShowActivity> controller =
                Robolectric.buildActivity(ExpressionShowActivity.class, launched(host)).setup();
        // After recreation the listener passed at launch has to be reached from the new instance.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        // The page's own top bar sits under the activity's hidden one, which has the same ids.
        controller.get().findViewById(R.id.common_frame_layout).findViewById(R.id.top_bar_iv_right1).performClick();
        // Item 2 of the menu is the one that reports ADD_TO_EXPRESSION, as the assertion below
        // shows.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(Collections.singletonList("m1 " + ExpressionShowFragment.RightMenuClickType.ADD_TO_EXPRESSION), chosen);
    }
}
