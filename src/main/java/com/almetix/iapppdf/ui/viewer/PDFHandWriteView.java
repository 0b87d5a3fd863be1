/*
 * A handwriting view built on AlmeTixView adds an eraser toggle, undo/redo/clear pass-throughs and
 * pen settings read from the "pen_info" shared preferences under configurable key names. Both
 * constructors create an AlmetixSignConfig bound to this view and to the key names current at that
 * moment, and that config backs the settings window and resetPenSetting.
 */
package com.almetix.iapppdf.ui.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.almetix.iapppdf.AlmetixSignConfig;
import com.almetix.iapppdf.SPReaderViews;
import com.almetix.kinggridsign.AlmeTixView;

/**
 * 手写View类
 */
public class PDFHandWriteView extends AlmeTixView {

    public static final int TYPE_BALLPEN = 0;
    public static final int TYPE_BRUSHPEN = 1;
    public static final int TYPE_PENCIL = 2;
    public static final int TYPE_WATERPEN = 3;

    /**
     * Preference key names read by the pen getters; setPenSettingInfoName replaces them, but the
     * config was created with the values present at construction.
     */
    private String penSizeKey = "penMaxSize";
    private String penColorKey = "penColor";
    private String penTypeKey = "penType";

    private static final String TAG = "PDFHandwritingController";
    /**
     * Mirrors the eraser mode set through doEarseHandwriteInfo and cancelEarseHandwriteInfo so
     * that getEarseState can report it.
     */
    private boolean erasing;
    private Context context;
    private AlmetixSignConfig signConfig;

    private void initConfig(Context context) {
        this.context = context;
        signConfig = new AlmetixSignConfig(context, this, penSizeKey, penColorKey, penTypeKey, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public PDFHandWriteView(Context context) {
        super(context);
        this.initConfig(context);
    }

    public PDFHandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initConfig(context);
    }

    /**
     * Saving is allowed whenever the base view's isEmpty reports false.
     */
    public boolean canSave() {
        return !isEmpty();
    }

    public void cancelEarseHandwriteInfo() {
        this.erasing = false;
        setErasureMode(false);
    }

    public void doClearHandwriteInfo() {
        super.clear();
    }

    public void doEarseHandwriteInfo() {
        this.erasing = true;
        setErasureMode(true);
    }

    public void doRedoHandwriteInfo() {
        super.redo();
    }

    public void doSettingHandwriteInfo() {
        signConfig.showSettingWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void doUndoHandwriteInfo() {
        super.undo();
    }

    public boolean getEarseState() {
        return this.erasing;
    }

    @Override
    public int getPenColor() {
        SharedPreferences preferences = context.getSharedPreferences("pen_info", Activity.MODE_PRIVATE);
        // A stored 0 falls back to black, so both a missing and a zero colour give Color.BLACK.
        if (preferences.getInt(penColorKey, Color.BLACK) != 0) {

            return preferences.getInt(penColorKey, Color.BLACK);
        } else {
            return Color.BLACK;
        }

    }

    @Override
    public int getPenType() {
        SharedPreferences preferences = context.getSharedPreferences("pen_info", Activity.MODE_PRIVATE);
        // Both branches give a ballpen for a stored TYPE_BALLPEN.
        if (preferences.getInt(penTypeKey, TYPE_BALLPEN) != TYPE_BALLPEN) {
            return preferences.getInt(penTypeKey, TYPE_BALLPEN);
        } else {
            return TYPE_BALLPEN;
        }
    }

    public float getPenWidth() {
        SharedPreferences preferences = context.getSharedPreferences("pen_info", Activity.MODE_PRIVATE);
        // Stored widths below 2 fall back to 10, e.g. 1.5 gives 10, while 2 or 12 is returned as
        // stored.
        if (!(preferences.getFloat(penSizeKey, 10f) < 2)) {
            return preferences.getFloat(penSizeKey, 10f);
        } else {
            return 10f;
        }

    }

    public void resetPenSetting() {
        // These defaults apply only without a config; otherwise size, colour and type come from
        // the config's stored values for the current keys.
        float size = 3.195f * 10f;
        int color = Color.BLACK;
        int type = TYPE_BALLPEN;
        if (signConfig != null) {
            size = signConfig.getPenMaxSizeFromXML(penSizeKey);
            color = signConfig.getPenColorFromXML(penColorKey);
            type = signConfig.getPenTypeFromXML(penTypeKey);
        }
        setPenInfo(size, color, type);
    }

    public void setCopyRight(Activity activity, String copyRight) {
        this.setAuthorization(activity, context, copyRight, "1", "", "用户名：" + SPReaderViews.mUserName);
    }

    public void setPenInfo(float penWidth, final int penColor,
                           final int penType) {
        // The colour, size and type are forwarded to the base view in that order.
        setPenColor(penColor);
        setPenSize(penWidth);
        setPenType(penType);

    }

    /**
     * 设置笔信息的存储键名
     *
     * @param penTypeKey  笔类型的键名
     * @param penSizeKey  笔粗细的键名
     * @param penColorKey 笔颜色的键名
     */
    public void setPenSettingInfoName(String penTypeKey, String penSizeKey, String penColorKey) {

        this.penTypeKey = penTypeKey;
        this.penSizeKey = penSizeKey;
        this.penColorKey = penColorKey;
    }
}
