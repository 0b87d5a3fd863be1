/*
 * Vertical wrapper around one seal row that makes every seal tappable. Each tap first runs the
 * row's own itemListener, which by default moves the selection outline, and then passes the tapped
 * seal to the caller's callback.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;

import java.util.List;

/**
 * The seals of a certificate in the detail screen; tapping one hands it to the listener.
 */
public class MobileCertSealListView extends LinearLayout {

    public interface OnSealSelected {
        void onSelected(MCertOrderItemSeals seal);
    }

    public final MobileCertSealImageHorizontalView images;

    public MobileCertSealListView(Context context) {
        this(context, null);
    }

    public MobileCertSealListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        images = new MobileCertSealImageHorizontalView(context);
        addView(images);
    }

    public void setSealList(List<MCertOrderItemSeals> seals, OnSealSelected listener) {
        // The count is the list size, so only the row's maxWidth can cut the list short; a null
        // list gives 0 and fill returns after clearing.
        images.showSeals(seals, seals == null ? 0 : seals.size(), (index, seal) -> {
            images.itemListener.onSealClick(index, seal);
            listener.onSelected(seal);
        });
    }
}
