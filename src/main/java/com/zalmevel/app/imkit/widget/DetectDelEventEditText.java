/*
 * Sends each delete request to an optional DelEventListener before the editor acts on it. There
 * are three paths: hardware keys arrive in onKeyDown, and soft keyboards either send a delete key
 * event or ask the input connection to delete text around the cursor. Each path calls
 * handleDelete, and when it returns true the editor's own deletion is skipped.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that reports the delete key before deleting, from hardware keys and soft keyboards
 * alike, so a listener can delete a whole @-mention or emoji at once.
 */
public class DetectDelEventEditText extends AppCompatEditText {

    /**
     * @see #delEvent()
     */
    public interface DelEventListener {
        /**
         * @return true when the listener handled the delete, so the editor does not delete.
         */
        boolean delEvent();
    }

    private DelEventListener delListener;

    public DetectDelEventEditText(Context context) {
        super(context);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelListener(DelEventListener listener) {
        this.delListener = listener;
    }

    /**
     * With no listener the result is false, so the editor deletes as usual.
     */
    boolean handleDelete() {
        return delListener != null && delListener.delEvent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && handleDelete()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null) {
            return null;
        }
        // Only the two calls below are changed; every other input call goes straight to the
        // editor's own connection.
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Only the press is checked, so one key stroke, which also sends a release, asks
                // the listener once.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && handleDelete()) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Treated as the delete key only for one character before a collapsed cursor; a
                // selection or a longer deletion goes to the editor untouched.
                if (beforeLength == 1 && afterLength == 0 && getSelectionStart() == getSelectionEnd()
                        && handleDelete()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
