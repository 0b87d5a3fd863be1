/*
 * Hosts panels, each registered once under an int key as a full-size child that starts hidden, and
 * shows at most one at a time. currentFuncKey records the shown panel, or DEF_KEY when none is
 * shown. showFuncView and hideAllFuncView change it along with the layout's own visibility, then
 * tell every keyboard listener; showFuncView also tells the change listener. toggleFuncView
 * chooses between opening a panel, hiding the keyboard first when it is up, and closing the open
 * panel so the keyboard comes back. updateHeight stores the height passed to onFuncPop.
 */
package com.zalmevel.app.imkit.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalmevel.app.imkit.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Area under the input bar that shows one panel at a time (emoji, more, photos...), each added
 * under a key. Toggling a panel that is shown brings the keyboard back.
 */
public class FuncLayout extends LinearLayout {

    /**
     * Integer.MIN_VALUE means no panel is shown. A panel registered under it would always be
     * reported to listeners as closed.
     */
    public static final int DEF_KEY = Integer.MIN_VALUE;

    public interface OnFuncChangeListener {
        void onFuncChange(int key);
    }

    public interface OnFuncKeyBoardListener {
        void onFuncPop(int height);

        void onFuncClose();
    }

    private final SparseArray<View> funcViews = new SparseArray<>();
    private final List<OnFuncKeyBoardListener> keyBoardListeners = new ArrayList<>();
    private OnFuncChangeListener onFuncChangeListener;
    private int currentFuncKey = DEF_KEY;
    private int height;

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addFuncView(int key, View view) {
        // A second view under a key that is already taken is ignored, and the first view stays
        // registered.
        if (funcViews.get(key) != null) {
            return;
        }
        funcViews.put(key, view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setVisibility(GONE);
    }

    public int getCurrentFuncKey() {
        return currentFuncKey;
    }

    public void setOnFuncChangeListener(OnFuncChangeListener listener) {
        this.onFuncChangeListener = listener;
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        if (listener != null && !keyBoardListeners.contains(listener)) {
            keyBoardListeners.add(listener);
        }
    }

    public void removeOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        keyBoardListeners.remove(listener);
    }

    /**
     * Tells the listeners whether a panel is open now.
     */
    public void callFuncKeyListener() {
        // The loop runs over a copy so a listener can remove itself inside its callback without
        // breaking the iteration.
        for (OnFuncKeyBoardListener listener : new ArrayList<>(keyBoardListeners)) {
            // isShown also requires every ancestor to be visible. A panel chosen while the layout
            // sits in a hidden parent is therefore reported as closed.
            if (isShown() && currentFuncKey != DEF_KEY) {
                listener.onFuncPop(height);
            } else {
                listener.onFuncClose();
            }
        }
    }

    /**
     * Shows the panel of the key, or, when it is already shown, hides it and opens the keyboard
     * on the editor.
     */
    public void toggleFuncView(int key, boolean isSoftKeyboardPop, EditText editText) {
        // Only toggling the panel already on screen closes it. A different key switches panels
        // directly.
        if (currentFuncKey == key && getVisibility() == VISIBLE) {
            hideAllFuncView();
            KeyboardUtils.openSoftKeyboard(editText);
            return;
        }
        if (isSoftKeyboardPop && editText != null) {
            KeyboardUtils.hideSoftInput(editText);
        }
        showFuncView(key);
    }

    public void showFuncView(int key) {
        // An unregistered key changes nothing and notifies no one.
        if (funcViews.get(key) == null) {
            return;
        }
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        currentFuncKey = key;
        setVisibility(true);
        if (onFuncChangeListener != null) {
            onFuncChangeListener.onFuncChange(key);
        }
        callFuncKeyListener();
    }

    public void hideAllFuncView() {
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(GONE);
        }
        currentFuncKey = DEF_KEY;
        setVisibility(false);
        callFuncKeyListener();
    }

    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Follows the keyboard's height so switching between keyboard and panel does not jump.
     */
    public void updateHeight(int height) {
        // The height is stored even when there are no layout params yet, so onFuncPop still
        // reports it. A layout pass is requested only when the height actually differs.
        this.height = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
