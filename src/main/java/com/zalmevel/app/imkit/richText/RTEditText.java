/*
 * Subclasses the edit text to watch its own text: each edit recolors a send button by whether the
 * text has non-blank content, and a newly typed trailing "@" calls the listener's
 * onInsertAtString. Selection changes are recorded so the quick-function listener can refresh, and
 * so that losing window focus with text selected in rich text mode keeps the selection. Effects
 * and link clicks pass through only while rich text formatting is on. insertQuickFunc swaps the
 * typed shortcut text for a drawable span, and onDestroy calls remove on any image that was not in
 * the original set.
 */
package com.zalmevel.app.imkit.richText;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.richText.effects.Effect;
import com.zalmevel.app.imkit.richText.image.RTImage;
import com.zalmevel.app.imkit.richText.spans.ImageSpan;
import com.zalmevel.app.imkit.richText.spans.LinkSpan;
import com.zalmevel.app.imkit.richText.spans.RTSpan;
import com.zalmevel.app.imkit.richText.utils.Selection;
import com.zalmevel.app.imkit.widget.MessageEditText;
import com.zalmevel.app.imlib.callback.result.GetInstructionsData;
import com.zalmevel.app.imlib.constant.Constants;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;

import java.util.HashSet;
import java.util.Set;

public class RTEditText extends AppCompatEditText
        implements TextWatcher, SpanWatcher, LinkSpan.LinkSpanListener
{
    /**
     * Receives rich-text mode changes, link clicks and "@" insertions; set and cleared through
     * register and unregister.
     */
    private RTEditTextListener mListener;

    private boolean mUseRTFormatting = true;

    /**
     * Read by applyEffect, which skips effects while this is true.
     */
    private boolean mIsSelectionChanging = false;
    /**
     * Last selection seen by onSelectionChanged; starting at -1 makes a first selection at real
     * offsets count as a change.
     */
    private int mOldSelStart = -1;
    private int mOldSelEnd = -1;

    /**
     * Images present at the start and images added since; onDestroy compares the two sets to
     * decide which images to remove.
     */
    private Set<RTImage> mOriginalMedia = new HashSet<>();
    private Set<RTImage> mAddedMedia = new HashSet<>();

    private onFullQuickFuncListener quickFuncListener;

    public void setOnFullQuickFuncListener(onFullQuickFuncListener listener) {
        this.quickFuncListener = listener;
    }

    public interface onFullQuickFuncListener {
        void showQuickFunc(String name);

        void refreshQuickFunc();

        void onHideQuickFunc();
    }

    private IThemeUtilsService themeUtils;

    public RTEditText(Context context) {
        super(context);
        init();
    }

    public RTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RTEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // May yield null, in which case setSendViewColor falls back to a fixed color.
        themeUtils = EmobileServiceLoader.load(IThemeUtilsService.class);
        addTextChangedListener(this);

        setMovementMethod(RTEditorMovementMethod.getInstance());
    }

    /**
     * Images are gathered from the ImageSpans still in the text plus mAddedMedia, so an image that
     * was inserted and then deleted is still found; the set drops duplicates, and only images
     * missing from mOriginalMedia get remove().
     */
    void onDestroy() {
        Set<RTImage> allMedia = new HashSet<>();

        // Get all media in the current text
        Spannable text = getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        for (ImageSpan span : spans) {
            allMedia.add(span.getMedia());
        }
        // Add any RTImage items that may have been removed from the text
        allMedia.addAll(mAddedMedia);

        // For any media items that were not in the original text, we need to remove them.
        Set<RTImage> originalMedia = mOriginalMedia;
        for (RTImage media : allMedia) {
            if (!originalMedia.contains(media)) {
                media.remove();
            }
        }
    }

    void register(RTEditTextListener listener) {
        mListener = listener;
    }

    void unregister() {
        mListener = null;
    }

    Selection getSelection() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        return new Selection(start, end);
    }

    /**
     * Recolored by setSendViewColor on every text change, so it has to be set through
     * setTooBarSendView before the text is edited.
     */
    private RoundTextView sendView;

    public void setTooBarSendView(RoundTextView sendView) {
        this.sendView = sendView;
    }

    /**
     * Sets whether the RTEditText should respond to inline RTFormatting.
     *
     * @param useRTFormatting True if the RTEditText should use
     *                        RTFormatting; false otherwise.
     */

    public void setRichTextEditing(boolean useRTFormatting) {
        // Listeners hear only real changes; passing the current value does nothing.
        if (useRTFormatting != mUseRTFormatting) {
            mUseRTFormatting = useRTFormatting;
            if (mListener != null) {
                mListener.onRichTextEditingChanged(this, useRTFormatting);
            }
        }
    }

    /**
     * Remembers the loaded text so that afterTextChanged does not treat an "@" already at its end
     * as freshly typed; with null, the field's current text is left as it is.
     */
    public void setOriginalTxtSpan(Spannable txt) {
        oriTxt = txt;
        if (txt != null) {
            setText(txt);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Repeated calls with the same range are ignored, so refreshQuickFunc runs only when the
        // selection actually moves.
        if (mOldSelStart != selStart || mOldSelEnd != selEnd) {
            // The selection changed. We need to record the new selection start and selection end
            // for future reference.
            mOldSelStart = selStart;
            mOldSelEnd = selEnd;
            // True only for a non-empty range; onWindowFocusChanged reads it.
            mTextSelected = selEnd > selStart;
            super.onSelectionChanged(selStart, selEnd);
            if (quickFuncListener != null) {
                quickFuncListener.refreshQuickFunc();
            }
        }
    }

    public boolean usesRTFormatting() {
        return mUseRTFormatting;
    }

    private Spannable oriTxt;
    /**
     * Holds the text as it was before the latest change, captured in beforeTextChanged, so
     * afterTextChanged can tell a character typed from one deleted.
     */
    private String afterChangeTxt;

    @Override
    public synchronized void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (s != null) {
            afterChangeTxt = s.toString();
        }
    }

    @Override
    public synchronized void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public synchronized void afterTextChanged(Editable editable) {
        setSendViewColor(editable);
        // Clearing the field forgets the loaded text, so an "@" typed afterwards is no longer
        // compared with it.
        if (editable == null || (editable != null && TextUtils.isEmpty(editable.toString()))) {
            oriTxt = null;
        }
        // Example: going from "hi " to "hi @" (3 to 4 characters) calls onInsertAtString, while
        // deleting from "hi @x" to "hi @" (5 to 4) does not, and neither does text equal to the
        // loaded original.
        if (mListener != null && editable != null && editable.toString().endsWith("@")) {
            if (oriTxt == null || (oriTxt != null && !oriTxt.toString().equals(editable.toString()))) {
                if (afterChangeTxt == null) {
                    mListener.onInsertAtString();
                } else {
                    if (editable.toString().length() > afterChangeTxt.length()) {
                        mListener.onInsertAtString();
                    }
                }
            }
        }
    }

    /**
     * Non-blank text gets the theme's primary color, or a fixed color when no theme service was
     * loaded; empty or whitespace-only text gets the idle color.
     */
    private void setSendViewColor(Editable editable) {
        if (editable != null && !TextUtils.isEmpty(editable.toString().trim())) {
            if (themeUtils != null) {
                sendView.getDelegate().setBackgroundColor(themeUtils.getColorPrimary());
            } else {
                sendView.getDelegate().setBackgroundColor(Color.parseColor("#5D9CEC"));
            }
        } else {
            sendView.getDelegate().setBackgroundColor(Color.parseColor("#44d8d8d8"));
        }
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
    }

    @Override
    public void onSpanChanged(Spannable buf, Object what, int s, int e, int start, int end) {
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
    }

    private void addSpanWatcher() {
        Spannable text = getText();
        if (text.getSpans(0, text.length(), getClass()) != null) {
            text.setSpan(this, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    private boolean mTextSelected;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!mUseRTFormatting || hasFocus || !mTextSelected) {
            // Losing window focus while text is selected in rich text mode
            // is not passed on, so the selection is kept.
            super.onWindowFocusChanged(hasFocus);
        }
    }

    public <V, C extends RTSpan<V>> void applyEffect(final Effect<V, C> effect, V value) {
        // Only apply the effect if formatting is enabled and the selection isn't
        // changing.
        if (mUseRTFormatting && !mIsSelectionChanging) {
            effect.applyToSelection(this, value);
        }
    }

    /**
     * Link taps reach the listener only in rich text mode with a listener registered; otherwise
     * they are dropped.
     */
    @Override
    public void onClick(LinkSpan span) {
        if (mUseRTFormatting && mListener != null) {
            mListener.onClick(this, span);
        }
    }

    public Spannable cloneSpannable() {
        CharSequence text = super.getText();
        // Null text is cloned as an empty string, so callers always get a Spannable.
        return new ClonedSpannableString(text == null ? "" : text);
    }


    /**
     * The marker nearest before the cursor is found with lastIndexOf, and everything from it to
     * the cursor (the partly typed name) is replaced. Example: with "hi " before the marker and
     * "ma" typed after it, the range from 3 to the cursor becomes marker + name + " ", and the
     * cursor lands at 3 + that length.
     */
    public void insertQuickFunc(GetInstructionsData instructionsData) {
        if (instructionsData == null) return;
        String atText = Constants.instShortcut + instructionsData.getName() + " ";
        int curCursor = getSelectionStart();
        int atIndex = getText().toString().substring(0, curCursor).lastIndexOf(Constants.instShortcut);
        replaceWithQuickFuncSpan(atIndex, curCursor, atText, instructionsData);
        // Move the cursor behind the inserted span
        setSelection(atIndex + atText.length());
    }

    /**
     * The text is replaced first so the span can cover the exact inserted range. Any older
     * quick-function spans there are dropped, so only one span covers the range.
     */
    private void replaceWithQuickFuncSpan(
            int start, int end, String text, GetInstructionsData user) {
        Drawable atDrawable = IMUtils.generateAtDrawable(text, getContext());
        MessageEditText.QuickFuncSpan atSpan = new MessageEditText.QuickFuncSpan(
                atDrawable,
                AtTarget.getAtOrderTarget(user.getInstId(), user.getName()));
        getText().replace(start, end, text, 0, text.length());
        try {
            MessageEditText.QuickFuncSpan[] atSpans = getText().getSpans(
                    start, start + text.length(), MessageEditText.QuickFuncSpan.class);
            // Spans left over from an earlier insert at the same place are removed first, so a tap
            // or deletion meets a single span.
            if (atSpans.length > 0) {
                for (MessageEditText.QuickFuncSpan span : atSpans) {
                    getText().removeSpan(span);
                }
            }
            // Exclusive at both ends, so text typed right before or after the span is not absorbed
            // into it.
            getText().setSpan(atSpan, start, start + text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
