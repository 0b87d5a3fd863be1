/*
 * Builds, without showing, an AlertDialog whose body is a caption above a SeekBar on a grey
 * background. The constructor stores the limits and texts and then calls buildLayout, so the
 * builder, the seek bar and the caption exist as soon as the object does. Callers take the builder
 * from getDialog to add buttons, create and show the dialog. They read or listen to the chosen
 * value through getSeekBar, and can change the caption through getTextView.
 */
package com.almetix.iapppdf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almetix.iapppdf.util.SPLayoutUtil;

public class SPBorderWidthDialog {
    private AlertDialog.Builder builder;

    private SeekBar seekBar;
    private TextView textView;

    private Context context;

    private int seekBarMax;
    private int seekBarProgress;
    private String textViewMsg;
    private String dialogTitle;

    public SPBorderWidthDialog(Context context, int seekBarMax, int seekBarProgress, String textViewMsg, String dialogTitle) {
        this.context = context;
        this.seekBarMax = seekBarMax;
        this.seekBarProgress = seekBarProgress;
        this.textViewMsg = textViewMsg;
        this.dialogTitle = dialogTitle;

        buildLayout();
    }

    private void buildLayout() {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.parseColor("#AAAAAA"));

        textView = new TextView(context);
        // The caption needs an id so the seek bar's BELOW rule can refer to it; without one the
        // bar could not be placed under the caption.
        int textViewID = SPLayoutUtil.generateViewId();
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The caption sits centred at the top with a 20 dp top margin, and the seek bar fills the
        // width below it with 20 dp margins on each side.
        textViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textViewParams.topMargin = SPLayoutUtil.dip2px(context, 20);
        textView.setLayoutParams(textViewParams);
        textView.setId(textViewID);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setText(textViewMsg);

        seekBar = new SeekBar(context);
        RelativeLayout.LayoutParams seekBarParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        seekBarParams.addRule(RelativeLayout.BELOW, textViewID);
        seekBarParams.leftMargin = SPLayoutUtil.dip2px(context, 20);
        seekBarParams.rightMargin = SPLayoutUtil.dip2px(context, 20);
        int seekBarID = SPLayoutUtil.generateViewId();
        seekBar.setId(seekBarID);
        seekBar.setLayoutParams(seekBarParams);
        // The maximum is set before the progress because setProgress clamps to the current
        // maximum, which defaults to 100. With max 200 and progress 150, the reverse order would
        // leave the bar at 100.
        seekBar.setMax(seekBarMax);
        seekBar.setProgress(seekBarProgress);
        seekBar.setProgressDrawable(SPLayoutUtil.getSeekBarProgress(context));
        seekBar.setThumb(SPLayoutUtil.getSeekBarThumb(context));

        layout.addView(textView);
        layout.addView(seekBar);

        builder = new AlertDialog.Builder(context);
        // The title is the dialogTitle passed by the caller.
        builder.setTitle(dialogTitle);
        builder.setView(layout);
    }

    public AlertDialog.Builder getDialog() {
        return builder;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getTextView() {
        return textView;
    }
}
