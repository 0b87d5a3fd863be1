/*
 * Builds a new popup on each call, with a title and a 72dp square preview of photoPath. The popup
 * is shown right-aligned above the anchor, and its dismissal is scheduled on the anchor after
 * SHOW_MILLIS. A tap closes it and then calls onClick, which may be null.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * "Photo you may want to send" bubble over the more button, offering the photo just taken. It
 * closes itself after a few seconds; a tap on it sends the photo.
 */
public class RecommendPhotoPop {

    private static final long SHOW_MILLIS = 5000;

    private RecommendPhotoPop() {
    }

    public static void recommendPhoto(Context context, View anchor, String photoPath, final View.OnClickListener onClick) {
        // Without a window token the anchor is not attached and no popup can be shown over it, so
        // the call returns quietly.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int pad = (int) (6 * density);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(LanguageUtil.getTextFromId("57250", "你可能要发送的照片"));
        // The single-argument setTextSize uses scaled pixels, so this is 11sp.
        title.setTextSize(11);
        layout.addView(title);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = (int) (72 * density);
        layout.addView(image, new LinearLayout.LayoutParams(size, size));
        GlideApp.with(context).load(photoPath).into(image);

        final PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout.setOnClickListener(v -> {
            pop.dismiss();
            if (onClick != null) {
                onClick.onClick(v);
            }
        });
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The x offset of anchor width minus popup width lines up the right edges, and the
        // negative y lifts the popup from below the anchor to above it.
        pop.showAsDropDown(anchor, anchor.getWidth() - layout.getMeasuredWidth(),
                -(anchor.getHeight() + layout.getMeasuredHeight()));
        // The timed dismissal runs even if a tap has already closed the window.
        anchor.postDelayed(pop::dismiss, SHOW_MILLIS);
    }
}
