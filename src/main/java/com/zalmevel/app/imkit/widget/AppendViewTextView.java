/*
 * Shows a string with a row of small views (outlined text tags and a status icon) placed right
 * after the end of its last line. setText stores the string, hands it to tv and registers a
 * global-layout callback. Once tv has a Layout, setMoreViewPosition measures the last line. It
 * then either moves the tag row beside that line by setting margins, or, when the row would
 * overflow the width, puts a newline before the last two characters and sets the text again. The
 * tag setters replace any earlier view under the same tag, append the new one to the row, and set
 * the stored text on tv again.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.listener.onDoubleTapListener;

/**
 * 顶部文字，右侧追加view（标签、状态图标）
 * 根据最后一行的宽度，判断右侧追加的view是否放得下，放不下时把文字最后两个字换行
 */
public class AppendViewTextView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private TextView tv;
    private LinearLayout linearLayout;
    /**
     * Last string passed to setText, including any newline added by the wrap step; the text-tag
     * setters put it back on tv and getNameTxt returns it.
     */
    private String text;
    /**
     * The tag row's params are kept here so setMoreViewPosition can change the left and top
     * margins on the same object and apply it again.
     */
    private FrameLayout.LayoutParams paramsLinaerLayout;
    /**
     * Gap in pixels between the end of the text and the tag row, used both in the fit test and as
     * extra left margin.
     */
    private int space;

    public AppendViewTextView(Context context) {
        super(context);
        init();
    }

    public AppendViewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppendViewTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        space = SizeUtils.dp2px(5);//右侧追加view与tv间距

        tv = new TextView(getContext());
        tv.setTextSize(16);
        tv.setLineSpacing(1f, 1f);
        tv.setIncludeFontPadding(false);

        // Must come after tv is created, because setTextColor writes straight to tv.
        setTextColor(Color.parseColor("#333333"));

        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
        linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        paramsLinaerLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(paramsLinaerLayout);

        //顶部tv，已经占据一横排
        this.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Added after tv, so the FrameLayout draws the tag row on top of it; with no margins it
        // sits at the top-left until setMoreViewPosition runs.
        this.addView(linearLayout);
    }
    
    @Override
    public void onGlobalLayout() {
        // Runs on a layout pass after setText registered this listener, when tv has a Layout to
        // measure.
        setMoreViewPosition();
        //移除监听
        tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    private void setMoreViewPosition() {
        Layout layoutTv = tv.getLayout();
        if (layoutTv == null) {
            // Before tv is laid out there is no Layout to measure, so the row is left where it is.
            return;
        }
        int line = layoutTv.getLineCount();  //textview的行数

        float lastWidth = layoutTv.getLineWidth(line - 1);
        // The fit test below adds last-line width, the row's measured width and space, then
        // compares the sum with the inner width: 260 + 40 + 15 = 315 against 300 fails, so
        // "abcdef" becomes "abcd\nef"; strings of two characters or fewer take the other branch.
        int lastIndex = layoutTv.getLineEnd(line - 1);//最后一行结尾处索引，准备判断追加view是否在此处放得下的

        //主要逻辑计算
        if (lastWidth + linearLayout.getMeasuredWidth() + space - (getWidth() - getPaddingRight() - getPaddingLeft()) > 0 && text.length() > 2) {
            //1，放不下，强制换行，用\n
            //换行策略，最后两个字换到下一行
            setText(text = text.subSequence(0, text.length() - 2) + "\n" + text.subSequence(text.length() - 2, text.length()));

        } else {
            //2，放得下，移动位置，只需要移动追加view即可
            int height = layoutTv.getHeight() / line; //一行的高度
            // x is the horizontal offset at the end of the last line; plus space it becomes the
            // row's left margin.
            int x = (int) layoutTv.getSecondaryHorizontal(lastIndex);  //这个就是x的精确值
            // The top margin centres the row on the last line: Layout height 120 over 3 lines
            // gives line height 40, so with no bottom padding and a row 16 tall it is 120 - 0 - 20
            // - 8 = 92.
            paramsLinaerLayout.leftMargin = x + space;
            //居中对齐，以tv的高度为准即可
            paramsLinaerLayout.topMargin = layoutTv.getHeight() - tv.getPaddingBottom() - height / 2 - linearLayout.getHeight() / 2;
            linearLayout.setLayoutParams(paramsLinaerLayout);
        }
    }

    /**
     * Registers the layout callback on every call, so the row is placed, or the text wrapped,
     * after tv lays out the new string.
     */
    public void setText(String str) {
        this.text = str;
        tv.setText(str);
        tv.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setTextColor(int color) {
        tv.setTextColor(color);
    }

    //过滤掉已经存在的view
    private void filterExsitViews(String tag) {
        // Removes the first child of the tag row whose tag equals the given string; every setter
        // calls this first, so the row holds at most one view per tag.
        if (linearLayout == null || linearLayout.getChildCount() <= 0) {
            return;
        }
        //遍历看看有没有exist view
        int childCount = linearLayout.getChildCount();
        View targetView = null;
        for (int i = 0; i < childCount; i++) {
            View childAt = linearLayout.getChildAt(i);
            if (childAt != null && tag.equals(childAt.getTag())) {
                //找到了
                targetView = childAt;
                break;
            }
        }
        //targetView不为null，说明是existView
        if (targetView != null) {
            //exist view，需要清空
            linearLayout.removeView(targetView);
        }
    }

    /**
     * Adds an outlined 9sp tag in the given color; an earlier tag1 is removed first and the new
     * one goes to the end of the row, so calling this after setTag2View puts tag1 second.
     */
    public void setTag1View(String content, int color) {
        filterExsitViews("123_1");
        RoundTextView textView = new RoundTextView(getContext());
        textView.setTag("123_1");
        textView.setTextSize(9);
        textView.setSingleLine();
        textView.getDelegate().setCornerRadius(2);
        //设置描边
        textView.getDelegate().setStrokeWidth(1);
        textView.setPadding(SizeUtils.dp2px(3), 0, SizeUtils.dp2px(3), 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.getDelegate().setStrokeColor(color);
        textView.setTextColor(color);
        textView.setText(content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        params.topMargin = 4;
        params.bottomMargin=4;
        textView.setLayoutParams(params);

        linearLayout.addView(textView);
        //给到tv
        if (tv != null) {
            // Calls tv.setText directly rather than this class's setText, so tv lays out anew but
            // no layout callback is registered here.
            tv.setText(text);
        }
    }

    /**
     * Same as setTag1View under its own tag, except for a 3 px left margin when the row already
     * holds another view.
     */
    public void setTag2View(String content, int color) {
        filterExsitViews("123_2");
        RoundTextView textView = new RoundTextView(getContext());
        textView.setTag("123_2");
        textView.setTextSize(9);
        textView.setSingleLine();
        textView.getDelegate().setCornerRadius(2);
        //设置描边
        textView.getDelegate().setStrokeWidth(1);
        textView.setPadding(SizeUtils.dp2px(3), 0, SizeUtils.dp2px(3), 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.getDelegate().setStrokeColor(color);
        textView.setTextColor(color);
        textView.setText(content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = 4;
        params.bottomMargin=4;
        // Counted after the old tag2 was removed, so only a different view triggers the gap.
        if (linearLayout.getChildCount() > 0) {
            //前面已有view时，与其间隔3
            params.leftMargin = 3;
        }
        textView.setLayoutParams(params);

        linearLayout.addView(textView);
        //给到tv
        if (tv != null) {
            tv.setText(text);
        }
    }

    /**
     * Adds a 7dp status icon pinned to the top of the row, replacing any earlier one; unlike the
     * text-tag setters it does not set the text on tv again.
     */
    public void setTopicStatusViews(int drawableResId) {

        filterExsitViews("123_3");
        ImageView textView = new ImageView(getContext());
        textView.setTag("123_3");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtils.dp2px(7), SizeUtils.dp2px(7));
        params.leftMargin = 2;
        params.gravity = Gravity.TOP;
        textView.setImageResource(drawableResId);
        textView.setLayoutParams(params);
        linearLayout.addView(textView);
    }

    /**
     * Returns the stored string, which may hold the newline added by the wrap step.
     */
    public String getNameTxt() {
        return text;
    }

    public void setTvOnClickListener(onDoubleTapListener onDoubleTapListener) {
        if (tv != null) {
            tv.setOnClickListener(onDoubleTapListener);
        }
    }

    public TextView getTv() {
        return tv;
    }

    /**
     * Empties the tag row and tv but leaves the text field as it was, so getNameTxt still returns
     * the last string.
     */
    public void clearAllViews() {
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
        if (tv != null) {
            this.tv.setText("");
        }
    }


}
