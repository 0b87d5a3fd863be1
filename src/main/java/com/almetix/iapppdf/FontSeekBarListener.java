/*
 * Seek bar listener for a handwriting width dialog. It reaches the seek bar and label through the
 * static accessors of SPHandwritingViews, echoes the current value in the label, and lifts a value
 * released at 0 to 1.
 */
package com.almetix.iapppdf;

import android.widget.SeekBar;

import com.almetix.iapppdf.util.SPStringConstant;

public class FontSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final SPHandwritingViews views;
    public FontSeekBarListener(SPHandwritingViews view){
        views = view;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // widthSeekBar is null until the width dialog has been opened, so this listener can only
        // be attached to that dialog's seek bar.
        if(seekBar.getId() == SPHandwritingViews.getWidthSeekBar(views).getId()){
            SPHandwritingViews.getWidthLabel(views).setText(SPStringConstant.SELECT_FONT + ":" + String.valueOf(seekBar.getProgress()));
        }
    }

    /**
     * 拖动条停止拖动的时候调用
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A drag released at 0 ends at 1, so the width applied on OK is not 0 after a drag.
        if(seekBar.getProgress() == 0)
            seekBar.setProgress(1);
    }

    /**
     * 拖动条开始拖动的时候调用
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
}
