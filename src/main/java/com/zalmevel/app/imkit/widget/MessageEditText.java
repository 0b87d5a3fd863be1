/*
 * Extends the delete-detecting edit text into a chat input that shows mentions and instruction
 * shortcuts as inline drawable spans, and that saves and restores drafts. Each mention or
 * instruction is inserted as real text and covered by an AtSpan or QuickFuncSpan. The span's
 * drawable comes from IMUtils.generateAtDrawable, and the AtTarget each span carries is what
 * getAtTargetList later collects. The widget is its own TextWatcher: beforeTextChanged records the
 * caret and afterTextChanged compares it with the new caret to spot a typed "@". setChatDraft
 * rebuilds spans from a ChatDraft and getChatDraft turns the current spans back into one, while
 * several layout and setText paths retry with plain text when the framework throws
 * ArrayIndexOutOfBoundsException.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.richText.ClonedSpannableString;
import com.zalmevel.app.imkit.richText.api.RTApi;
import com.zalmevel.app.imkit.richText.image.MediaUtils;
import com.zalmevel.app.imkit.richText.image.RTImage;
import com.zalmevel.app.imkit.richText.spans.ImageSpan;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.imlib.callback.result.GetInstructionsData;
import com.zalmevel.app.imlib.constant.Constants;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatDraft;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.FullRichTxt;
import com.zalmevel.app.imlib.model.RangeImg;
import com.zalmevel.app.imlib.model.RangeTxt;
import com.zalmevel.app.imlib.model.TxtAttri;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 包含@功能的EditText, 自己实现了监听删除事件的EditText
 *
 * @see com.zalmevel.app.imlib.utils.IMUtils#generateAtDrawable(String, Context)
 */
public class MessageEditText extends DetectDelEventEditText implements
        TextWatcher {

    /**
     * at高亮前景色
     */
    private int atTextColor = Color.parseColor("#1085FF");

    /**
     * 增加了指令的span
     */
    public static class QuickFuncSpan extends android.text.style.ImageSpan {


        /**
         * Target carried with the span; getAtTargetList reads it back when a draft or message is
         * built from the text.
         */
        public AtTarget atTarget;

        public QuickFuncSpan(Drawable drawable, AtTarget atTarget) {
            super(drawable);
            this.atTarget = atTarget;
        }

        /**
         * The right edge of the drawable's bounds is used as the span width. When metrics are
         * requested, ascent, descent, top and bottom are rewritten so the drawable sits centred on
         * the font's middle line. Example: font top -20 and bottom 6 give a height of 26 and a
         * centerY of -7, so a 30-px drawable yields ascent -22 and descent 8.
         */
        @Override
        public int getSize(
                Paint paint,
                CharSequence text,
                int start,
                int end,
                Paint.FontMetricsInt fm
        ) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                int centerY = fmPaint.top + fontHeight / 2;

                fm.ascent = centerY - drHeight / 2;
                fm.descent = centerY + drHeight / 2;

                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            return rect.right;
        }


        /**
         * Centres the drawable between the line's top and bottom rather than on the baseline y.
         * Example: top 0, bottom 40 and a drawable bottom of 30 give transY 5. save/restore keep
         * the translation from affecting later drawing.
         */
        @Override
        public void draw(
                Canvas canvas,
                CharSequence text,
                int start,
                int end,
                float x,
                int top,
                int y,
                int bottom,
                Paint paint) {

            Drawable b = getDrawable();
            canvas.save();
            int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Measures and centres exactly like QuickFuncSpan, but as a separate type, so mention spans
     * and instruction spans can be queried and removed independently through getSpans.
     */
    public static class AtSpan extends android.text.style.ImageSpan {

        public AtTarget atTarget;

        AtSpan(Drawable drawable, AtTarget atTarget) {
            super(drawable);
            this.atTarget = atTarget;
        }

        @Override
        public int getSize(
                Paint paint,
                CharSequence text,
                int start,
                int end,
                Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                int centerY = fmPaint.top + fontHeight / 2;

                fm.ascent = centerY - drHeight / 2;
                fm.descent = centerY + drHeight / 2;

                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            return rect.right;
        }

        @Override
        public void draw(
                Canvas canvas,
                CharSequence text,
                int start,
                int end,
                float x,
                int top,
                int y,
                int bottom,
                Paint paint) {

            Drawable b = getDrawable();
            canvas.save();
            int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    public interface OnBackKeyClickListener {
        void onBackKeyClick();
    }

    /**
     * Fired only for resizes after the first layout; see onSizeChanged.
     */
    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }


    /**
     * Fired when a lone "@" appears at the caret after an edit; see afterTextChanged.
     */
    public interface OnAtSomeoneListener {
        void onAtSomeone();
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);//光标移动监听
    }

    /**
     * Caret position captured in beforeTextChanged and compared in afterTextChanged; it is
     * meaningful only between those two callbacks.
     */
    private int textStart;

    private OnBackKeyClickListener onBackKeyClickListener;

    private OnSizeChangedListener onSizeChangedListener;

    private OnAtSomeoneListener onAtSomeoneListener;
    private OnSelectionChangedListener mOnSelectionChangedListener;

    /**
     * Forwards every selection change to the optional listener after the base class has handled
     * it.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mOnSelectionChangedListener != null) {
            mOnSelectionChangedListener.onSelectionChanged(selStart, selEnd);//光标移动
        }
    }

    public MessageEditText(Context context) {
        super(context);
        init(null);
    }

    public MessageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MessageEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Colour precedence: the XML attribute overrides the default, and a loaded business kit
     * service overrides both. Both steps run only when attrs is non-null, so the single-argument
     * constructor keeps the default colour. Registering this object as its own TextWatcher is what
     * drives the "@" detection.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.et_MessageEditText);
            atTextColor = ta.getColor(R.styleable.et_MessageEditText_et_atTextColor,
                    atTextColor);
            IGetBusinessKitService m = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (m != null) {
                atTextColor = m.getColorPrimary(getContext());
            }
            ta.recycle();
        }

        addTextChangedListener(this);
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener onBackKeyClickListener) {
        this.onBackKeyClickListener = onBackKeyClickListener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    public void setOnAtSomeoneListener(OnAtSomeoneListener onAtSomeoneListener) {
        this.onAtSomeoneListener = onAtSomeoneListener;
    }

    public void setonSelectionChanged(OnSelectionChangedListener mOnSelectionChangedListener) {
        this.mOnSelectionChangedListener = mOnSelectionChangedListener;
    }

    /**
     * If measuring throws ArrayIndexOutOfBoundsException, the content is replaced by its plain
     * string, which drops every span including mentions. Measuring is then retried once, and a
     * second failure propagates.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Caret before the edit; afterTextChanged uses it as the start of the inserted range.
        textStart = getSelectionStart();
    }

    /**
     * Declared final, so subclasses cannot override this callback; it only delegates to the base
     * class.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        int end = getSelectionStart();
        // Fires only when the text between the old and new caret is exactly "@". Example: the
        // caret moves from 3 to 4 and s[3,4) is "@", so the listener fires; pasting "@a" gives
        // "@a" and does not fire.
        if (textStart < end && "@".equals(s.toString().substring(textStart, end))) {
            if (onAtSomeoneListener != null) {
                onAtSomeoneListener.onAtSomeone();
            }
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Notifies the listener for every key event dispatched before the IME, whatever its key
        // code or action, and still returns the default dispatch result.
        if (onBackKeyClickListener != null) {
            onBackKeyClickListener.onBackKeyClick();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On the first layout oldh is 0, so that pass is skipped and listeners hear only about
        // later resizes.
        if (oldh > 0 && onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void setGravity(int gravity) {
        // Same plain-text retry as onMeasure: spans are dropped and the call is repeated once.
        try {
            super.setGravity(gravity);
        } catch (ArrayIndexOutOfBoundsException e) {
            setText(getText().toString());
            super.setGravity(gravity);
        }
    }

    /**
     * 设置失败时以纯文本重新设置
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            super.setText(text, type);
        } catch (ArrayIndexOutOfBoundsException e) {
            // The retry passes text.toString() through the one-argument setText, which comes back
            // into this override with span-free text; if that also throws, the exception
            // propagates.
            setText(text.toString());
        }
    }

    /**
     * 插入At
     */
    public void insertFullInputAtTarget(Spannable spannable, List<AtTarget> atTargetList, boolean fullTargetName) {
        // For each target, finds its "@name " in the given spannable's string and covers that same
        // range of the editor's current text with a new AtSpan. The offsets are used on getText(),
        // so the spannable must match the editor's content. Targets whose text is not found are
        // skipped, and only the first occurrence of each is spanned. The caret ends after the most
        // recently spanned mention, or at 0 if none was found.
        int end = 0;
        String str = spannable.toString();
        for (AtTarget atTarget : atTargetList) {
            try {
                StringBuilder insert = new StringBuilder();
                String name = atTarget.name;
                if ("6".equals(atTarget.type)) {
                    // For type "6" the name gets the localized prefix for id 181398. This is the
                    // same way getInsertAtTargetSpan, insertAtTarget and setChatDraft build it, so
                    // the searched text matches what was inserted.
                    name = LanguageUtil.getTextFromId("181398", "所有") + atTarget.name;
                }
                insert.append("@").append(name + " ");
                int start = str.indexOf(insert.toString());
                if (start == -1) {
                    continue;
                }
                end = start;
                replaceFullInputAtSpan(end, insert.toString(), atTarget);
                end += insert.length();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setSelection(end);
    }

    /**
     * Leaves the characters unchanged. It removes any AtSpan overlapping the range and then
     * attaches the new one, so the range ends up with a single AtSpan.
     */
    private void replaceFullInputAtSpan(int start, String at, AtTarget atTarget) {
        Drawable drawable = IMUtils.generateAtDrawable(at, getContext());
        AtSpan imageSpan = new AtSpan(drawable, atTarget);
        try {
            AtSpan[] spans = getText().getSpans(start, start + at.length(), AtSpan.class);
            if (spans.length > 0) {
                for (AtSpan atSpan : spans) {
                    getText().removeSpan(atSpan);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getText().setSpan(imageSpan, start, start + at.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * 获取插入的At
     */
    public SpannableStringBuilder getInsertAtTargetSpan(List<Aus> atTargetList) {
        // Builds a detached spannable that is not put into the editor. It holds one chunk per Aus,
        // each covered by its own span. An empty list yields an empty builder.
        SpannableStringBuilder span = new SpannableStringBuilder();
        for (Aus atTarget : atTargetList) {
            SpannableStringBuilder item = new SpannableStringBuilder();
            String name = atTarget.getNm();
            if ("6".equals(atTarget.getT())) {
                name = LanguageUtil.getTextFromId("181398", "所有") + atTarget.getNm();
            }
            // A non-empty fd replaces the default "@" prefix.
            if (TextUtils.isEmpty(atTarget.getFd())) {
                item.append("@").append(name).append(" ");
            } else {
                item.append(atTarget.getFd()).append(name).append(" ");
            }
            // Each target's text is spanned on its own and then appended, so its span and
            // drawable cover exactly that target's "@name ".
            replaceWithAtSpan(item, atTarget);
            span.append(item);
        }
        return span;
    }

    /**
     * Covers the whole builder with one span. Type "8" gets a QuickFuncSpan with an instruction
     * target from AtTarget.getAtOrderTarget; any other type gets an AtSpan with a user target
     * built from cid, id and nm. The drawable is rendered from the builder's full text, so this
     * must run before the chunk is appended to a larger builder.
     */
    private void replaceWithAtSpan(SpannableStringBuilder span, Aus atTarget) {
        Drawable drawable = IMUtils.generateAtDrawable(span.toString(), getContext());

        if ("8".equals(atTarget.getT())) {
            QuickFuncSpan spanWithTxtColor = new QuickFuncSpan(drawable, AtTarget.getAtOrderTarget(atTarget));
            span.setSpan(spanWithTxtColor, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            AtSpan imageSpan = new AtSpan(drawable, AtTarget.getAtUserTarget(atTarget.getCid(), atTarget.getId(), atTarget.getNm()));
            span.setSpan(imageSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void insertAtTarget(List<AtTarget> atTargetList, boolean textAborted) {
        int end = getSelectionStart();
        if (end == -1) {
            end = getText().length();
        }
        boolean isFirst = true;
        for (AtTarget atTarget : atTargetList) {
            StringBuilder insert = new StringBuilder();
            boolean isRemovedAt = false;

            //textAborted为false时, 第一个@内容覆盖光标前的一个字符
            if (isFirst && !textAborted) {
                isFirst = false;
                end = end - 1;
                isRemovedAt = true;
            }

            String name = atTarget.name;
            if ("6".equals(atTarget.type)) {
                name = LanguageUtil.getTextFromId("181398", "所有") + atTarget.name;
            }

            if (TextUtils.isEmpty(atTarget.fd)) {
                insert.append("@").append(name).append(" ");
            } else {
                insert.append(atTarget.fd).append(name).append(" ");
            }

            // Only the first mention replaces a character; each later one is a pure insertion at
            // the running end.
            replaceWithAtSpan(end, isRemovedAt ? end + 1 : end, insert.toString(), atTarget);
            end += insert.length();
        }

        setSelection(end);
    }

    /**
     * 快速功能插入at
     */
    public void insertQuickFunc(GetInstructionsData quickFunc) {
        // Null input is ignored. Otherwise the text from the last instruction shortcut before the
        // caret up to the caret is replaced by "<shortcut><name> " inside a QuickFuncSpan.
        // Example: shortcut at index 2 and caret at 5 replace [2,5), and the caret lands at 2 plus
        // the inserted length.
        if (quickFunc == null) {
            return;
        }
        String insert = Constants.instShortcut + quickFunc.getName() + " ";

        int end = getSelectionStart();
        String str = getText().toString().substring(0, end);
        int start = str.lastIndexOf(Constants.instShortcut);

        replaceWithQuickFuncSpan(start, end, insert, quickFunc);
        setSelection(start + insert.length());
    }


    /**
     * 快速功能插入at
     */
    public void insertInstructs(GetInstructionsData quickFunc) {
        if (quickFunc == null) {
            return;
        }
        String insert = Constants.instShortcut + quickFunc.getName() + " ";

        int end = getSelectionStart();
        String contentStr = getText().toString();
        String preStr = contentStr.substring(0, end);
        // Differs from insertQuickFunc only here: when nothing precedes the caret, the replacement
        // starts at 0 without searching.
        int start = TextUtils.isEmpty(preStr) ? 0 : preStr.lastIndexOf(Constants.instShortcut);

        replaceWithQuickFuncSpan(start, end, insert, quickFunc);
        setSelection(start + insert.length());
    }

    /**
     * 获取加样式的文本Span
     */
    private SpannableStringBuilder getSpanFromDraftData(List<FullRichTxt> fullRichTxtList) {
        // Rebuilds rich draft content in list order. Text runs are appended and styled through
        // ImageInTextUtil, and images whose file exists become one object-replacement character
        // carrying an ImageSpan. Images that are missing fall back to a localized placeholder
        // text, and items with neither part add nothing.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for(int i=0;i<fullRichTxtList.size();i++){
            FullRichTxt fullRichTxt = fullRichTxtList.get(i);
            RangeTxt rTxt = fullRichTxt.rTxt;
            RangeImg rImg = fullRichTxt.rImg;
            if (rTxt != null) {
                String text = rTxt.getTxt();
                sb.append(text);
                if (rTxt.getAttri() != null) {
                    TxtAttri txtAttri = rTxt.getAttri();
                    String textStr = sb.toString();
                    // Because sb now ends with text, its last occurrence starts at sb.length() -
                    // text.length(), so the attributes cover exactly this run even when the same
                    // words appeared earlier. Example: "ab" appended to "ab" gives idx 2.
                    int idx = textStr.lastIndexOf(text);
                    ImageInTextUtil.drawRichRangTxtSpanData(sb, idx, idx + text.length(), txtAttri);
                }
            } else if (rImg != null) {
                String txt = rImg.getPath();
                if (!TextUtils.isEmpty(txt) && new File(txt).exists()) {
                    new RTApi(ActivityUtils.getTopActivity());
                    RTImage image = MediaUtils.createImage(txt);
                    ImageSpan imgSpan = new ImageSpan(image, rImg.getMediaid());
                    // U+FFFC stands in for the image, and the span covers just that one character.
                    sb.insert(sb.length(), "\uFFFC");
                    sb.setSpan(imgSpan, sb.length() - 1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sb.append(LanguageUtil.getTextFromId("57248", "[图片]"));
                }
            }

        }

        return sb;
    }

    /**
     * 判断草稿是否有富文本
     */
    private boolean isRichMsgDraft(List<FullRichTxt> fullRichTxtList) {
        // Counts as rich when any item has an image or a styled text run. Null, empty or
        // plain-only lists go to the plain and mention path in setChatDraft.
        if (fullRichTxtList == null || fullRichTxtList.isEmpty()) return false;
        for (int i = 0; i < fullRichTxtList.size(); i++) {
            FullRichTxt fullRichTxt = fullRichTxtList.get(i);
            RangeTxt rTxt = fullRichTxt.rTxt;
            RangeImg rImg = fullRichTxt.rImg;

            if (rImg != null) {
                return true;
            }
            if (rTxt != null && rTxt.getAttri() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * 设置草稿, 1.如果草稿是文本而且没有@, 则直接显示原文本
     * 2.如果有@, 则需要拼装SpannableString
     */
    public void setChatDraft(ChatDraft chatDraft) {

        // A rich_obj containing images or styled text takes precedence and is shown as-is. This
        // skips mention restoration and the final caret move.
        if (!TextUtils.isEmpty(chatDraft.rich_obj)) {
            MsgObject msgObject = GsonUtil.getObject(chatDraft.rich_obj, MsgObject.class);
            List<FullRichTxt> fullRichTxtList = msgObject.getRichTxts();
            if (isRichMsgDraft(fullRichTxtList)) {
                setText(getSpanFromDraftData(fullRichTxtList), BufferType.SPANNABLE);
                return;
            }

        }


        List<AtTarget> atTargetList = chatDraft.atTargetList;

        //如果没有@, 则直接设置文本
        if (atTargetList == null || atTargetList.isEmpty()) {
            setText(chatDraft.content);
        } else {

            String text = chatDraft.content;
            setText(text);

            //有@内容需要特殊处理
            if (!TextUtils.isEmpty(text)) {
                //把文本内的@内容替换成@+name类型, 依次设置spannable
                for (AtTarget atTarget : atTargetList) {

                    String name = atTarget.name;

                    if ("6".equals(atTarget.type)) { //@所有人等的name
                        name = LanguageUtil.getTextFromId("181398", "所有") + atTarget.name;
                    }

                    // In the stored content each mention appears as ":@<id>; ". Example: id 42 and
                    // name "Ann" turn ":@42; " into IMUtils.getAtFdString(fd) + "Ann " covered by
                    // an AtSpan.
                    String atKey = ":@" + atTarget.id + "; ";
                    String atName = IMUtils.getAtFdString(atTarget.fd) + name + " ";

                    // Rescans the whole text after every replacement, because each replacement
                    // changes the length and shifts later offsets.
                    while ((getText().toString().indexOf(atKey)) != -1) {
                        try {
                            int start = getText().toString().indexOf(atKey);
                            replaceWithAtSpan(start, start + atKey.length(), atName, atTarget);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // For plain and mention drafts, the caret moves to the end whenever any text was set.
        Editable editable = getText();
        if (!TextUtils.isEmpty(editable)) {
            setSelection(editable.length());
        }
    }

    /**
     * Returns null for empty input. Otherwise it pairs the span-derived target list with the text
     * rewritten by IMUtils.getReformatAtText from those same targets.
     */
    public ChatDraft getChatDraft() {
        Editable editable = getText();
        if (TextUtils.isEmpty(editable)) {
            return null;
        }
        return new ChatDraft(getAtTargetList(), IMUtils.getReformatAtText(editable.toString(), getAtTargetList()), null);
    }


    /**
     * 把文字替换为支持点击的at
     */
    private void replaceWithAtSpan(int start, int end, String at, AtTarget atTarget) {
        // Replaces [start,end) with the display text, clears any AtSpan overlapping the new range,
        // then attaches the new AtSpan. The drawable is built from the inserted string before the
        // edit. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the mention.
        Drawable drawable = IMUtils.generateAtDrawable(at, getContext());
        AtSpan imageSpan = new AtSpan(drawable, atTarget);
        getText().replace(start, end, at, 0, at.length());

        try {
            AtSpan[] spans = getText().getSpans(start, start + at.length(), AtSpan.class);
            if (spans.length > 0) {
                for (AtSpan atSpan : spans) {
                    getText().removeSpan(atSpan);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getText().setSpan(imageSpan, start, start + at.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * 把文字替换为支持指令的at
     */
    private void replaceWithQuickFuncSpan(int start, int end, String insert, GetInstructionsData quickFunc) {
        // Follows the same replace, clear and attach sequence as replaceWithAtSpan, but with a
        // QuickFuncSpan and a target built from the instruction id and name. Only QuickFuncSpans
        // are cleared, so an overlapping AtSpan stays.
        Drawable drawable = IMUtils.generateAtDrawable(insert, getContext());
        QuickFuncSpan imageSpan = new QuickFuncSpan(drawable, AtTarget.getAtOrderTarget(quickFunc.getInstId(), quickFunc.getName()));
        getText().replace(start, end, insert, 0, insert.length());

        try {
            QuickFuncSpan[] spans = getText().getSpans(start, start + insert.length(), QuickFuncSpan.class);
            if (spans.length > 0) {
                for (QuickFuncSpan atSpan : spans) {
                    getText().removeSpan(atSpan);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getText().setSpan(imageSpan, start, start + insert.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 获取at集合
     */
    public List<AtTarget> getAtTargetList() {
        // Collects the target of every span now in the text: all AtSpans first, then all
        // QuickFuncSpans, each group in getSpans order. Duplicates are kept, one entry per span.
        Editable editable = getText();
        AtSpan[] spans = editable.getSpans(0, getText().length(), AtSpan.class);

        QuickFuncSpan[] quickFuncSpans = getText().getSpans(0, getText().length(), QuickFuncSpan.class);

        List<AtTarget> atTargets = new ArrayList<>();
        if (spans != null && spans.length > 0) {
            for (AtSpan span : spans) {
                atTargets.add(span.atTarget);
            }
        }

        if (quickFuncSpans != null && quickFuncSpans.length > 0) {
            for (QuickFuncSpan span : quickFuncSpans) {
                atTargets.add(span.atTarget);
            }
        }

        return atTargets;
    }

    /**
     * Wraps super.getText() in a ClonedSpannableString, substituting "" when it is null.
     */
    public Spannable cloneSpannable() {
        CharSequence originText = super.getText();
        return new ClonedSpannableString(originText == null
                ? ""
                : originText);
    }
}
