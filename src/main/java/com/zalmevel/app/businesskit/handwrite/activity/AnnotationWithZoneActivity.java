/*
 * Shows the last screen capture full-screen on a view that records finger strokes as one red path,
 * with a bar of cancel and done buttons below it. initData decodes the capture from
 * ScreenShot.getScreenShotPath() into DrawView. Each touch extends the path and redraws. Done
 * calls save(), which renders the background and path at the view's size and writes a PNG to the
 * static PATH. The result is RESULT_OK only when that write succeeds, so PATH must be set before
 * done is tapped.
 */
package com.zalmevel.app.businesskit.handwrite.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.handwrite.util.ScreenShot;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Annotating the captured screen (ScreenShot): the user draws over it with a finger; "done" saves
 * the picture with the strokes to PATH and returns RESULT_OK, "cancel" returns RESULT_CANCELED.
 */
public class AnnotationWithZoneActivity extends BaseActivity {

    /** Where the annotated picture is saved; set by the caller before it starts this screen. */
    public static String PATH;

    /** A new file name under the caller's image folder. */
    public static String getFileName() {
        // The millisecond clock makes each name differ between calls, but two calls in the same
        // millisecond get the same name. The leading slash lets callers append the name directly
        // to a folder path.
        return "/annotation_" + System.currentTimeMillis() + ".png";
    }

    /**
     * Created in initData; save() renders from it, so it reflects whatever has been drawn when
     * done is tapped.
     */
    private DrawView drawView;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // BitmapFactory.decodeFile returns null when no capture exists or it cannot be decoded;
        // DrawView then draws white plus strokes only.
        drawView = new DrawView(this, BitmapFactory.decodeFile(ScreenShot.getScreenShotPath()));
        // A height of 0 with weight 1 gives the drawing all the height the button bar leaves.
        root.addView(drawView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(LanguageUtil.getTextFromId("31129", "取消"));
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button done = new Button(this);
        done.setText(LanguageUtil.getTextFromId("33703", "确定"));
        done.setOnClickListener(v -> {
            // setResult must come before finish so the caller receives this code rather than the
            // default.
            setResult(save() ? RESULT_OK : RESULT_CANCELED);
            finish();
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done, new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        setContentView(root);
    }

    private boolean save() {
        // With no destination nothing is written, and the done handler reports RESULT_CANCELED.
        if (PATH == null) {
            return false;
        }
        // The picture has the view's current size, not the capture's original size.
        Bitmap bitmap = drawView.render();
        File file = new File(PATH);
        File dir = file.getParentFile();
        // If the folder cannot be created, opening the stream below throws, and the catch returns
        // false.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect; the result is whether
            // compression wrote successfully.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            AppLog.e("AnnotationWithZone", "save: " + e.getMessage());
            return false;
        }
    }

    /** The capture with the strokes drawn over it. */
    private static class DrawView extends View {
        /**
         * Null when decoding failed; drawContent checks before use.
         */
        private final Bitmap background;
        /**
         * One path holds every stroke; each ACTION_DOWN starts a new subpath with moveTo, so
         * separate strokes are not joined by a line.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DrawView(Context context, Bitmap background) {
            super(context);
            this.background = background;
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            // The width is in pixels, so strokes look thinner on denser screens.
            paint.setStrokeWidth(6f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Shares drawContent with render so the saved picture matches what is on screen.
            drawContent(canvas, getWidth(), getHeight());
        }

        private void drawContent(Canvas canvas, int width, int height) {
            // White first, so transparent parts of the capture, or a missing capture, come out
            // white.
            canvas.drawColor(Color.WHITE);
            if (background != null) {
                // A null source rect takes the whole bitmap and stretches it to the view without
                // keeping the aspect ratio. For example, a 1080x2340 capture in a 1080x2200 view
                // is squeezed vertically.
                canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // getX and getY read the first pointer only; up, cancel and extra-pointer events fall
            // to default and leave the path unchanged.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    break;
                default:
                    break;
            }
            // Redraws after every event, including those that did not change the path.
            invalidate();
            // Returning true claims the gesture, so MOVE events keep arriving after DOWN.
            return true;
        }

        Bitmap render() {
            // Bitmap.createBitmap rejects zero sizes, so before layout this yields a 1x1 picture
            // instead of throwing.
            int width = Math.max(1, getWidth());
            int height = Math.max(1, getHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawContent(new Canvas(bitmap), width, height);
            return bitmap;
        }
    }
}
