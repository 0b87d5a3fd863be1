/*
 * Lets the user draw red strokes over a picture and save the result. onCreate decodes the file
 * behind IMAGE_URI and shows it in DoodleView, which records each finger stroke as a Path in view
 * coordinates and can drop the newest one. save copies the decoded bitmap and has DoodleView
 * redraw the strokes onto the copy, scaled to the picture's size. It then writes a JPEG into the
 * cache directory and hands back its file address.
 */
package com.zalmevel.app.businesskit.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.picture.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Draws on a picture (extra IMAGE_URI) with the finger; save writes the marked-up picture to a new
 * file and returns its address as the result's data (RESULT_OK), cancel returns RESULT_CANCELED.
 */
public class ImageEditActivity extends AppCompatActivity {
    /**
     * The same key names the picture coming in and the edited picture going back in the result.
     */
    public static final String IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_FROM_SOURCE = "EXTRA_FROM_SOURCE";

    private DoodleView doodleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_activity_image_edit);
        doodleView = findViewById(R.id.picture_image_edit_canvas);
        Uri uri = getIntent().getParcelableExtra(IMAGE_URI);
        String path = uri == null ? null : PictureFileUtils.getPath(this, uri);
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        // A missing extra, an unresolvable address or an undecodable file all end the screen at
        // once; the return keeps the buttons from being wired to a null bitmap.
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        doodleView.setImageBitmap(bitmap);
        findViewById(R.id.picture_image_edit_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.picture_image_edit_undo).setOnClickListener(v -> doodleView.undo());
        findViewById(R.id.picture_image_edit_save).setOnClickListener(v -> save(bitmap));
    }

    private void save(Bitmap source) {
        // A bitmap from decodeFile is immutable by default and a Canvas needs a mutable one, so
        // the strokes go onto an ARGB_8888 copy while the shown bitmap stays untouched.
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        doodleView.drawStrokes(new Canvas(out), out.getWidth(), out.getHeight());
        // The timestamp in the name keeps each save from overwriting an earlier one.
        File file = new File(getCacheDir(), "edit_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)).putExtra(IMAGE_URI, Uri.fromFile(file)));
        finish();
    }

    /** The picture with the strokes drawn over it, kept in view coordinates. */
    public static class DoodleView extends AppCompatImageView {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final java.util.List<Path> strokes = new java.util.ArrayList<>();

        public DoodleView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8f);
            // FIT_XY stretches the picture over the whole view, so view and picture coordinates
            // differ only by a per-axis scale, which is what drawStrokes relies on.
            setScaleType(ScaleType.FIT_XY);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN starts a new stroke and ACTION_MOVE extends the newest one; other
            // actions only redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Path path = new Path();
                path.moveTo(event.getX(), event.getY());
                strokes.add(path);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && !strokes.isEmpty()) {
                strokes.get(strokes.size() - 1).lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true keeps the move events of the gesture coming to this view.
            return true;
        }

        void undo() {
            if (!strokes.isEmpty()) {
                strokes.remove(strokes.size() - 1);
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Path path : strokes) {
                canvas.drawPath(path, paint);
            }
        }

        /** Draws the strokes scaled from this view's size to a picture of width x height. */
        void drawStrokes(Canvas canvas, int width, int height) {
            // Before layout the view has no size; returning here avoids dividing by zero, and the
            // saved picture then has no strokes.
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // A 540x960 view over a 1080x1920 picture scales by 2 on both axes, so a point at
            // (100, 200) lands at (200, 400) and the 8 px stroke is drawn 16 px wide.
            canvas.scale((float) width / getWidth(), (float) height / getHeight());
            for (Path path : strokes) {
                canvas.drawPath(path, paint);
            }
        }
    }
}
