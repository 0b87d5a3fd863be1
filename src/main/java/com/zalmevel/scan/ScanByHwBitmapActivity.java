package com.zalmevel.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

/**
 * Scans a code from a picture: shows the picture given by {@link #EXTRA_IMAGE_PATH}. The HMS
 * bitmap decoder is not part of this build, so no code is found and the screen only shows the
 * picture until closed.
 */
public class ScanByHwBitmapActivity extends FragmentActivity {
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) image.setImageBitmap(bitmap);
        }
        setContentView(image);
    }
}
