/*
 * Shows a row of seal images, one ImageView per seal, decoded from base64 image data. Both
 * setSeals and showSeals go through fill, which clears the row and the seals list and then
 * rebuilds them. The number shown is the smallest of the list size, the requested count and, when
 * maxWidth is positive, how many size-plus-margin slots fit in it. Only showSeals makes images
 * tappable and outlined; selectedIndex is shared by fill, which outlines on rebuild, and by
 * selectSeal, which redraws every outline after a tap. maxWidth must be set before a fill to limit
 * it.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of seal images. At most as many seals as fit in maxWidth (and no more than the given
 * count) are shown; in the selectable form a tap selects a seal and tells itemListener.
 */
public class MobileCertSealImageHorizontalView extends LinearLayout {

    public interface OnSealClickListener {
        void onSealClick(int index, MCertOrderItemSeals seal);
    }

    public int maxWidth;
    public int sealSize;
    /**
     * -1 outlines nothing; the value survives a rebuild, so a refilled row outlines the same
     * position again.
     */
    public int selectedIndex = -1;
    /**
     * The default only moves the selection; showSeals does not install it, so a caller that wants
     * the outline to follow taps calls it from its own listener, as MobileCertSealListView does.
     */
    public OnSealClickListener itemListener = (index, seal) -> selectSeal(index);
    public final List<MCertOrderItemSeals> seals = new ArrayList<>();

    public MobileCertSealImageHorizontalView(Context context) {
        this(context, null);
    }

    public MobileCertSealImageHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Default seal size of 56 dp in pixels, used by showSeals; setSeals takes its size from
        // the caller instead.
        sealSize = (int) (56 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows up to count seals at size pixels each, without selection.
     */
    public void setSeals(List<MCertOrderItemSeals> list, int count, int size) {
        fill(list, count, size, null);
    }

    /**
     * Shows up to count seals that can be tapped; the one at selectedIndex is outlined.
     */
    public void showSeals(List<MCertOrderItemSeals> list, int count, OnSealClickListener listener) {
        fill(list, count, sealSize, listener);
    }

    private void selectSeal(int index) {
        selectedIndex = index;
        // Child position equals seal index because fill adds exactly one child per seal, in list
        // order.
        for (int i = 0; i < getChildCount(); i++) {
            outline(getChildAt(i), i == selectedIndex);
        }
    }

    private void outline(android.view.View view, boolean selected) {
        GradientDrawable border = new GradientDrawable();
        // Unselected images get a transparent stroke of the same width rather than no border, so a
        // border is always present and only its colour changes.
        border.setStroke((int) getResources().getDisplayMetrics().density,
                selected ? Color.parseColor("#015BED") : Color.TRANSPARENT);
        view.setBackground(border);
    }

    private void fill(List<MCertOrderItemSeals> list, int count, int size, OnSealClickListener listener) {
        removeAllViews();
        seals.clear();
        if (list == null) {
            return;
        }
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        // Example: maxWidth 300, size 56 and margin 8 at density 1 give 300 / 64 = 4 slots;
        // Math.max keeps at least one; maxWidth 0 leaves only count as the limit.
        int fit = maxWidth > 0 ? Math.max(1, maxWidth / (size + margin)) : count;
        // Example: a list of 6, a count of 10 and 4 fitting slots show 4 seals.
        int shown = Math.min(list.size(), Math.min(count, fit));
        for (int i = 0; i < shown; i++) {
            MCertOrderItemSeals seal = list.get(i);
            seals.add(seal);
            ImageView image = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = margin;
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // An empty image string leaves a blank but still tappable image; a string that decodes
            // to no bitmap also leaves it blank.
            if (!TextUtils.isEmpty(seal.sealImage)) {
                byte[] data = Base64.decode(seal.sealImage, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                image.setImageBitmap(bitmap);
            }
            image.setContentDescription(seal.name);
            if (listener != null) {
                // Index copied to a final local so each click lambda reports its own position.
                final int index = i;
                image.setOnClickListener(v -> listener.onSealClick(index, seal));
                // Outlines are drawn only in the selectable form; setSeals rows get no border.
                outline(image, i == selectedIndex);
            }
            addView(image, params);
        }
    }
}
