package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar over the colour wheel's hues (0..max, normally 360) drawn as a rainbow track. Its
 * thumb is four stacked discs (outer ring to centre) that callers tint with the picked hue.
 * {@link #setHue(int)} reports the hue to the OnHuePickedListener.
 */
public class HuePicker extends AppCompatSeekBar {

    public interface OnHuePickedListener {
        void onPicked(float hue);
    }

    private OnHuePickedListener onHuePickedListener;

    public HuePicker(Context context) {
        this(context, null);
    }

    public HuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] colors = new int[7];
        for (int i = 0; i < colors.length; i++) colors[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        track.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setProgressDrawable(track);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        Drawable[] layers = new Drawable[4];
        for (int i = 0; i < layers.length; i++) {
            GradientDrawable disc = new GradientDrawable();
            disc.setShape(GradientDrawable.OVAL);
            disc.setColor(Color.WHITE);
            disc.setSize(size, size);
            layers[i] = disc;
        }
        LayerDrawable thumb = new LayerDrawable(layers);
        for (int i = 1; i < layers.length; i++) {
            int inset = size * i / 8;
            thumb.setLayerInset(i, inset, inset, inset, inset);
        }
        setThumb(thumb);
        setMax(360);
    }

    public void setOnHuePickedListener(OnHuePickedListener listener) {
        this.onHuePickedListener = listener;
    }

    /** Reports the hue (a position on the bar, 0..max) as a hue in degrees. */
    public void setHue(int progress) {
        if (onHuePickedListener != null) {
            float hue = getMax() > 0 ? 360f * progress / getMax() : 0f;
            onHuePickedListener.onPicked(hue);
        }
    }
}
