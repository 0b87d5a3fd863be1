/*
 * Builds Android UI pieces in code instead of XML resources: dp/px conversion, unique view ids,
 * PNG images loaded by name from the app's assets folder, and StateListDrawable or
 * GradientDrawable backgrounds for buttons, list rows, edit boxes and seek bars. The asset loaders
 * read through the AssetManager and return null when the asset can't be opened or read. The
 * selector builders call getBitmapDrawable or dip2px, so their images and sizes follow the same
 * asset lookup and display density. The view id counter is the only state held between calls.
 */
package com.almetix.iapppdf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class SPLayoutUtil {
    /**
     * Read only by getBitmapDrawable's sibling getBitmapByStream, which logs each of its steps
     * under this tag.
     */
    private static final String logTag = "SPLayoutUtil";

    /**
     * Holds the next id to hand out; it starts at 1, and generateViewId keeps it within 1 to
     * 0x00FFFFFF.
     */
    private final static AtomicInteger viewIdCounter = new AtomicInteger(1);

    //将dp转成px
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel instead of
        // truncating: at density 1.5, 5dp gives 7.5 + 0.5 = 8.0, so 8px.
        return (int) (dpValue * scale + 0.5F);
    }

    //将px转成dp
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 25px at density 1.5 gives 16.67 + 0.5 = 17.17,
        // so 17dp.
        return (int) (pxValue / scale + 0.5F);
    }

    /**
     * Lock-free: each pass reads the counter and computes its successor, and it returns only if
     * compareAndSet confirms no other thread changed the counter in between; otherwise it retries,
     * so concurrent callers never receive the same value within one cycle.
     */
    public static int generateViewId() {
        while (true) {
            int result = viewIdCounter.get();
            int newValue = result + 1;
            // At the top of the range, 0x00FFFFFF is returned and the counter resets to 1, so the
            // method never returns 0 or a value wider than 24 bits.
            if (newValue > 0x00FFFFFF)
                newValue = 1; // Roll over to 1, not 0.
            if (viewIdCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * A StateListDrawable uses the first entry whose state set matches, so the pressed and focused
     * entries must be added before the empty set, which matches every state and serves as the
     * fallback. Added first, the empty set would hide the other two. Pressed shows sourceSelected;
     * focused and default show sourceNormal.
     */
    public static StateListDrawable getAnnotShapeBtnBg(Context context, String sourceSelected, String sourceNormal) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getBitmapDrawable(context, sourceSelected));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, getBitmapDrawable(context, sourceNormal));
        stateListDrawable.addState(new int[]{}, getBitmapDrawable(context, sourceNormal));
        return stateListDrawable;
    }

    public static StateListDrawable getBackBtnBg(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getBitmapDrawable(context, "ic_back_arrow_selected"));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, getBitmapDrawable(context, "ic_back_arrow_normal"));
        stateListDrawable.addState(new int[]{}, getBitmapDrawable(context, "ic_back_arrow_normal"));
        return stateListDrawable;
    }


    /**
     * picName is an asset path without extension, and .png is appended to it. Any exception, such
     * as a missing asset, is printed and leaves the result null; the selector builders then pass
     * that null straight to addState.
     */
    public static BitmapDrawable getBitmapDrawable(Context context, String picName) {
        InputStream is = null;
        BitmapDrawable bg = null;
        try {
            String pathName = picName + ".png";
            is = context.getAssets().open(pathName);
            Bitmap bm = BitmapFactory.decodeStream(is);
            is.close();
            // Passing the Resources lets BitmapDrawable take its target density from the display
            // metrics, so the image is scaled for the screen.
            bg = new BitmapDrawable(context.getResources(), bm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bg;
    }

    /**
     * With isRadius, both states get the same 5dp corner radius; false leaves square corners. The
     * pressed color is added first so it wins while the button is touched.
     */
    public static StateListDrawable getBlueRectBtnBackground(Context context, boolean isRadius) {
        int colorNormal = Color.parseColor("#3F51B5");
        int colorPress = Color.parseColor("#303F9F");
        int btnRadius = dip2px(context, 5);

        GradientDrawable normalBg = new GradientDrawable();
        normalBg.setShape(GradientDrawable.RECTANGLE);
        normalBg.setColor(colorNormal);
        if (isRadius) {
            normalBg.setCornerRadius(btnRadius);
        }

        GradientDrawable pressBg = new GradientDrawable();
        pressBg.setShape(GradientDrawable.RECTANGLE);
        pressBg.setColor(colorPress);
        if (isRadius) {
            pressBg.setCornerRadius(btnRadius);
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressBg);
        stateListDrawable.addState(new int[]{}, normalBg);

        return stateListDrawable;

    }


    /**
     * state_window_focused matches whenever the window containing the view has focus, so the
     * focused stroke can show even when this field does not hold input focus.
     */
    public static StateListDrawable getEditTextBg(Context context) {
        int radius = SPLayoutUtil.dip2px(context, 3);
        int borderWidth = SPLayoutUtil.dip2px(context, 1);

        GradientDrawable normal = new GradientDrawable();
        normal.setColor(Color.parseColor("#FFFFFF"));
        normal.setCornerRadius(radius);
        normal.setStroke(borderWidth, Color.parseColor("#BDC7D8"));

        GradientDrawable focused = new GradientDrawable();
        focused.setColor(Color.parseColor("#FFFFFF"));
        focused.setCornerRadius(radius);
        focused.setStroke(borderWidth, Color.parseColor("#728EA3"));

        StateListDrawable editBg = new StateListDrawable();
        editBg.addState(new int[]{android.R.attr.state_window_focused}, focused);
        editBg.addState(new int[]{}, normal);

        return editBg;
    }

    /**
     * Pressed and selected share ic_edit_selected, so a view left in the selected state keeps the
     * highlighted icon after release.
     */
    public static StateListDrawable getFileEditorSelector(Context context) {
        StateListDrawable s = new StateListDrawable();
        s.addState(new int[]{android.R.attr.state_pressed}, getBitmapDrawable(context, "ic_edit_selected"));
        s.addState(new int[]{android.R.attr.state_selected}, getBitmapDrawable(context, "ic_edit_selected"));
        s.addState(new int[]{}, getBitmapDrawable(context, "ic_edit_normal"));
        return s;
    }

    /**
     * fileType chooses an asset name: 0 to 3 are folder icons (plain, picture, video, music) and 4
     * to 12 are file icons; for example, 9 loads ic_file_pdf.png. A value outside 0 to 12 matches
     * no case, so no icon name is chosen.
     */
    public static BitmapDrawable getFileIconDrawable(Context context, int fileType) {
        BitmapDrawable bg = null;
        String name = "";
        switch (fileType) {
            case 0:
                name = "ic_folder";
                break;
            case 1:
                name = "ic_folder_picture";
                break;
            case 2:
                name = "ic_folder_video";
                break;
            case 3:
                name = "ic_folder_music";
                break;
            case 4:
                name = "ic_file_text";
                break;
            case 5:
                name = "ic_file_doc";
                break;
            case 6:
                name = "ic_file_ppt";
                break;
            case 7:
                name = "ic_file_xls";
                break;
            case 8:
                name = "ic_file_music";
                break;
            case 9:
                name = "ic_file_pdf";
                break;
            case 10:
                name = "ic_file_html";
                break;
            case 11:
                name = "ic_file_movie";
                break;
            case 12:
                name = "ic_file_unknown";
                break;
        }
        InputStream is = null;
        try {
            name += ".png";
            is = context.getAssets().open(name);
            Bitmap bm = BitmapFactory.decodeStream(is);
            is.close();
            bg = new BitmapDrawable(context.getResources(), bm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bg;
    }

    public static StateListDrawable getFileItemSelector() {
        StateListDrawable s = new StateListDrawable();

        s.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#E8E8E8")));
        // Pressed and selected use the same color, so a selected row looks the same as a row being
        // touched.
        s.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(Color.parseColor("#E8E8E8")));
        s.addState(new int[]{}, new ColorDrawable(Color.parseColor("#F5F5F5")));

        return s;
    }

    public static StateListDrawable getImgBtnSelector() {
        StateListDrawable s = new StateListDrawable();

        s.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#FFD8D8D8")));
        s.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.parseColor("#FFD8D8D8")));
        // The default entry is a fully transparent color, so the button shows only its own content
        // until it is pressed or focused.
        s.addState(new int[]{}, new ColorDrawable(Color.parseColor("#00000000")));

        return s;
    }

    public static GradientDrawable getListBoxBG(Context context) {
        GradientDrawable g = new GradientDrawable();

        g.setShape(GradientDrawable.RECTANGLE);
        g.setColor(Color.parseColor("#FEFEFE"));
        g.setStroke(dip2px(context, 1), Color.parseColor("#808080"));

        return g;
    }

    public static StateListDrawable getRedRectBtnBackground(Context context, boolean isRadius) {
        int colorNormal = Color.parseColor("#FF4081");
        int colorPress = Color.parseColor("#972149");
        int btnRadius = dip2px(context, 5);

        GradientDrawable normalBg = new GradientDrawable();
        normalBg.setShape(GradientDrawable.RECTANGLE);

        normalBg.setColor(colorNormal);

        if (isRadius) {
            normalBg.setCornerRadius(btnRadius);
        }

        GradientDrawable pressBg = new GradientDrawable();
        pressBg.setShape(GradientDrawable.RECTANGLE);
        pressBg.setColor(colorPress);
        if (isRadius) {
            pressBg.setCornerRadius(btnRadius);
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressBg);
        stateListDrawable.addState(new int[]{}, normalBg);

        return stateListDrawable;

    }

    public static StateListDrawable getRoundBtnSelector(Context context) {
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setColor(Color.parseColor("#BCBCBC"));
        float radius = dip2px(context, 5);
        normal.setCornerRadius(radius);

        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.RECTANGLE);
        pressed.setColor(Color.parseColor("#F0F0F0"));
        pressed.setCornerRadius(radius);

        StateListDrawable s = new StateListDrawable();
        s.addState(new int[]{android.R.attr.state_pressed}, pressed);
        s.addState(new int[]{}, normal);

        return s;
    }

    public static Bitmap getBitmap(Context context, String name) {
        // Uses the same lookup as getBitmapDrawable but returns the decoded Bitmap itself, and it
        // catches only IOException; a missing asset gives null.
        String pathName = name + ".png";
        Bitmap bitmap = null;
        try {
            InputStream is = context.getAssets().open(pathName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static GradientDrawable getSeekBarProgress(Context context) {
        GradientDrawable g = new GradientDrawable();
        // The LINE shape draws only its stroke, as a horizontal line through the center, so the
        // 1dp black stroke is the whole visible track.
        g.setShape(GradientDrawable.LINE);
        g.setStroke(dip2px(context, 1), Color.BLACK);

        return g;
    }

    public static GradientDrawable getSeekBarThumb(Context context) {
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.OVAL);
        g.setColor(Color.parseColor("#2572AC"));
        int r = dip2px(context, 24);
        // setSize gives the oval an intrinsic size of 24dp by 24dp; without it, a GradientDrawable
        // reports no intrinsic size, and a SeekBar sizes its thumb from that.
        g.setSize(r, r);
        return g;
    }

    public static GradientDrawable getTextAnnotBG(Context context) {
        GradientDrawable g = new GradientDrawable();

        g.setShape(GradientDrawable.RECTANGLE);
        g.setColor(Color.parseColor("#FEFEFE"));
        g.setStroke(dip2px(context, 2), Color.parseColor("#808080"));

        return g;
    }

    public static GradientDrawable getTextViewBG(Context context) {
        GradientDrawable g = new GradientDrawable();

        g.setShape(GradientDrawable.RECTANGLE);
        g.setColor(Color.parseColor("#000000"));
        g.setStroke(dip2px(context, 1), Color.parseColor("#D8D8D8"));

        return g;
    }

    public static Bitmap getBitmapByStream(Context context, String fileName) {
        Log.i(logTag, "====getBitmapByStream called.");
        InputStream inputStream = null;
        Bitmap bm = null;
        try {
            // Unlike the other loaders, fileName is used as given, with no .png appended, so the
            // caller must include the extension.
            inputStream = context.getResources().getAssets().open(fileName);
            if (inputStream == null) {
                Log.i(logTag, "====getBitmapByStream inputstream null");
            } else {
                Log.i(logTag, "====getBitmapByStream inputstream size:" + inputStream.available());
            }

            // decodeStream returns null when the data is not a decodable image, so bm can be null
            // even when no IOException occurs.
            bm = BitmapFactory.decodeStream(inputStream);
            Log.i(logTag, "====getBitmapByStream decodeStreamToBitmap");
            inputStream.close();
        } catch (IOException e) {
            Log.i(logTag, "====getBitmapByStream IOException");
            e.printStackTrace();
        }
        return bm;
    }
}
