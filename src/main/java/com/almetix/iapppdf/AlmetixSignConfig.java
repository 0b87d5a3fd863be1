package com.almetix.iapppdf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;

/**
 * Pen settings of a handwriting view, kept in the "pen_info" preferences under the keys the view
 * names. The getters read the stored value (the defaults when unset: width 10, black, ballpen);
 * the setting window lets the user change the width and colour and applies them to the view.
 */
public class AlmetixSignConfig {
    private static final String PREFS = "pen_info";
    private final Context context;
    private final PDFHandWriteView view;
    private final String penSizeKey;
    private final String penColorKey;
    private final String penTypeKey;

    public AlmetixSignConfig(Context context, PDFHandWriteView view, String penSizeKey, String penColorKey,
                             String penTypeKey, int width, int height) {
        this.context = context;
        this.view = view;
        this.penSizeKey = penSizeKey;
        this.penColorKey = penColorKey;
        this.penTypeKey = penTypeKey;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public float getPenMaxSizeFromXML(String key) {
        return prefs().getFloat(key, 10f);
    }

    public int getPenColorFromXML(String key) {
        return prefs().getInt(key, Color.BLACK);
    }

    public int getPenTypeFromXML(String key) {
        return prefs().getInt(key, PDFHandWriteView.TYPE_BALLPEN);
    }

    public void showSettingWindow(int width, int height) {
        final SeekBar size = new SeekBar(context);
        size.setMax(40);
        size.setProgress((int) getPenMaxSizeFromXML(penSizeKey));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(size);
        new AlertDialog.Builder(context)
                .setTitle("笔设置")
                .setView(layout)
                .setPositiveButton("确定", (d, w) -> {
                    float penSize = Math.max(2, size.getProgress());
                    prefs().edit().putFloat(penSizeKey, penSize).apply();
                    view.setPenInfo(penSize, getPenColorFromXML(penColorKey), getPenTypeFromXML(penTypeKey));
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
