/*
 * Draws the index letters in equal-height cells and maps each touch's y position to a cell. A
 * change of cell during a gesture highlights the letter, reports it once to the listener and shows
 * it in the optional dialog view. Release hides that view but keeps the highlight. scrollToChar
 * moves the highlight without notifying the listener.
 */
package com.zalmevel.app.widget.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical index of letters. Touching or dragging over a letter highlights it, shows it in the
 * dialog text view (if set) and reports its index and letter to the listener.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(int index, String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> letters = new ArrayList<>();
    /**
     * Index of the highlighted letter, or -1 for none.
     */
    private int choose = -1;
    private TextView textDialog;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCharLetters(List<String> letters) {
        // The list is copied, so later changes to the caller's list do not show. The old highlight
        // is cleared because its index may no longer match.
        this.letters = letters == null ? new ArrayList<String>() : new ArrayList<>(letters);
        choose = -1;
        invalidate();
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** Highlights the letter (e.g. the section of the first visible item), without reporting it. */
    public void scrollToChar(String letter) {
        // A letter that is not in the list gives -1, which clears the highlight.
        int index = letters.indexOf(letter);
        if (index != choose) {
            choose = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) return;
        // Each letter gets an equal share of the height, with its baseline three quarters down its
        // cell; for example, 260 px and 26 letters give 10 px cells and a first baseline at 7.5.
        float cell = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? 0xFF2C7CF6 : 0xFF666666);
            paint.setFakeBoldText(i == choose);
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) return super.dispatchTouchEvent(event);
        // Scaling y by the letter count picks the cell; for example, y 55 on a 260 px bar with 26
        // letters gives index 5.
        int index = (int) (event.getY() / getHeight() * letters.size());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (textDialog != null) textDialog.setVisibility(View.GONE);
            invalidate();
            return true;
        }
        // A new press forgets the previous choice, so touching the same letter again is still
        // reported.
        if (event.getAction() == MotionEvent.ACTION_DOWN) choose = -1;
        // Moving within one cell, or outside the bar, reports nothing.
        if (index >= 0 && index < letters.size() && index != choose) {
            choose = index;
            if (listener != null) listener.onTouchingLetterChanged(index, letters.get(index));
            if (textDialog != null) {
                textDialog.setText(letters.get(index));
                textDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }
}
