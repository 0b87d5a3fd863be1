/*
 * Builds a settings-style row from an inflated layout: a title with optional subtitle, a content
 * text, a bottom divider, and on the right an arrow or a switch. initView reads XML attributes to
 * fill and show these parts, and setType and the setters change them at runtime. In switch mode
 * the whole row is the click target: onClick flips the switch and reports the new state to
 * OnCheckedChangeListener. onLayout keeps the divider at the bottom and caps both title widths.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Px;
import androidx.annotation.StringRes;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.widget.view.SwitchButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import q.rorbin.badgeview.DisplayUtil;

/**
 * 此类为通用选择条目。
 */
public class CommonFieldView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout lelTitle;
    private TextView tvTitle;
    private View vBottomLine;
    private TextView tvContent;
    private ImageView ivRight;
    private ImageView ivRightTypeIcon;
    private SwitchButton vSwitch;
    private int mType;
    /**
     * Receives row taps only in switch mode; setChecked does not call it.
     */
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private TextView subTitle;
    /**
     * Read once from XML; when true the title block gets 5dp vertical padding and both titles may
     * wrap.
     */
    private boolean isWrap;

    public CommonFieldView(Context context) {
        this(context, null);
    }

    public CommonFieldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (vBottomLine != null) {
            android.widget.RelativeLayout.LayoutParams lParams = (android.widget.RelativeLayout.LayoutParams) vBottomLine.getLayoutParams();
            // Pins the line to the bottom via topMargin = own height − line height. Setting params
            // here requests another layout pass, so they are set only when the margin changes.
            int topMargin = getMeasuredHeight() - vBottomLine.getMeasuredHeight();
            if (lParams.topMargin != topMargin) {
                lParams.topMargin = topMargin;
                vBottomLine.setLayoutParams(lParams);
            }
        }
        // Caps the titles at 70% of the row, e.g. 756px in a 1080px row. It is applied after
        // super.onLayout, so it takes effect on the next pass; only a changed cap asks for one.
        int maxWidth = getMeasuredWidth() * 7 / 10;
        if (tvTitle != null && tvTitle.getMaxWidth() != maxWidth) {
            tvTitle.setMaxWidth(maxWidth);
        }
        if (subTitle != null && subTitle.getMaxWidth() != maxWidth) {
            subTitle.setMaxWidth(maxWidth);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflates into this view, so the lookups below search the inflated children.
        inflate(context, R.layout.et_common_field_view, this);

        lelTitle = (LinearLayout) findViewById(R.id.lel_title);
        tvTitle = (TextView) findViewById(R.id.et_tv_title);
        subTitle = findViewById(R.id.et_tv_sub_title);
        vBottomLine = findViewById(R.id.et_v_bottom_line);
        tvContent = (TextView) findViewById(R.id.et_tv_content);
        ivRight = (ImageView) findViewById(R.id.et_iv_right);
        ivRightTypeIcon = findViewById(R.id.iv_right_type);
        vSwitch = (SwitchButton) findViewById(R.id.et_switch);
        // The switch ignores touches and focus so a tap reaches the row's onClick, which flips it
        // and notifies the listener.
        vSwitch.setClickable(false);
        vSwitch.setFocusable(false);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.et_CommonFieldView);
            isWrap = typedArray.getBoolean(R.styleable.et_CommonFieldView_et_is_wrap, false);
            if (isWrap) {
                lelTitle.setPadding(0, SizeUtils.dp2px(5), 0 , SizeUtils.dp2px(5));
                tvTitle.setSingleLine(false);
                subTitle.setSingleLine(false);
            }
            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_title)) {
                String title = typedArray.getString(R.styleable.et_CommonFieldView_et_title);
                tvTitle.setText(title);
            }

            // Giving subtitle text also makes it visible; et_show_subtitle, read later, can still
            // hide it.
            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_subtitle)) {
                String title = typedArray.getString(R.styleable.et_CommonFieldView_et_subtitle);
                subTitle.setText(title);
                subTitle.setVisibility(VISIBLE);
            }

            // Multi-line subtitles are limited to two lines.
            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_subtitle_mutli)) {
                boolean multi = typedArray.getBoolean(R.styleable.et_CommonFieldView_et_subtitle_mutli, false);
                if (multi) {
                    subTitle.setSingleLine(false);
                    subTitle.setMaxLines(2);
                } else {
                    subTitle.setSingleLine(true);
                }
            }

            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_show_subtitle)) {
                boolean showBottomLine = typedArray.getBoolean(R.styleable.et_CommonFieldView_et_show_subtitle,
                        false);
                subTitle.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
            }


            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_content)) {
                String content = typedArray.getString(R.styleable.et_CommonFieldView_et_content);

                tvContent.setText(content);
            }

            // Hidden means INVISIBLE, not GONE, so the divider keeps its space; setShowBottomLine
            // does the same.
            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_show_bottom_line)) {
                boolean showBottomLine = typedArray.getBoolean(R.styleable.et_CommonFieldView_et_show_bottom_line,
                        true);
                vBottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.INVISIBLE);
            }

            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_bottom_line_left_margin)) {
                int leftMargin = typedArray.getDimensionPixelSize(R.styleable.et_CommonFieldView_et_bottom_line_left_margin,
                        (int) DisplayUtil.dp2px(context, 16));
                // The margin is written into the existing params without calling setLayoutParams,
                // so it shows on the next layout pass; setBottomLineMarginLeft calls
                // setLayoutParams itself.
                MarginLayoutParams layoutParams = (MarginLayoutParams) vBottomLine.getLayoutParams();
                layoutParams.leftMargin = leftMargin;
            }

            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_type)) {
                // With no et_type attribute, mType stays 0, which is TYPE_JUMP.
                mType = typedArray.getInt(R.styleable.et_CommonFieldView_et_type, FieldType.TYPE_JUMP);
            }

            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_right_icon_type)) {
                // Shows the right-hand type icon; qr_tip_icon is the fallback resource.
                int iconId = typedArray.getResourceId(R.styleable.et_CommonFieldView_et_right_icon_type, R.drawable.qr_tip_icon);
                ivRightTypeIcon.setVisibility(VISIBLE);
                ivRightTypeIcon.setImageResource(iconId);
            }

            // Released once all attributes are read; the typed array must not be used after this.
            typedArray.recycle();
        }

        // The row's click listener is attached here when the switch type comes from XML
        // attributes, and in setType when it is set in code.
        if (mType == FieldType.TYPE_SWITCH) {
            vSwitch.setVisibility(VISIBLE);
            ivRight.setVisibility(GONE);
            setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap does nothing unless the row is in switch mode, a listener is set and the switch is
        // enabled; the listener gets the state after the flip, so a switch that was off reports
        // true.
        if (mType == FieldType.TYPE_SWITCH && mOnCheckedChangeListener != null && vSwitch.isEnabled()) {
            vSwitch.setChecked(!vSwitch.isChecked());
            mOnCheckedChangeListener.onCheckedChanged(this, vSwitch.isChecked());
        }
    }

    public void setTitle(@StringRes int id) {
        tvTitle.setText(id);
    }

    public void setTitle(CharSequence str) {
        tvTitle.setText(str);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }


    public TextView getSubTitleView() {
        return subTitle;
    }

    public void setSubTitle(@StringRes int id) {
        subTitle.setText(id);
    }

    public void setSubTitle(CharSequence str) {
        subTitle.setText(str);
    }

    public void setShowBottomLine(boolean isShow) {
        vBottomLine.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBottomLineMarginLeft(@Px int px) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) vBottomLine.getLayoutParams();
        layoutParams.leftMargin = px;
        vBottomLine.setLayoutParams(layoutParams);
    }



    /**
     * This swaps which widget is visible; in switch mode it also attaches the row's click listener.
     */
    public void setType(int type) {
        mType = type;
        if (mType == FieldType.TYPE_SWITCH) {
            vSwitch.setVisibility(VISIBLE);
            ivRight.setVisibility(GONE);
            setOnClickListener(this);
        } else {
            // Leaving switch mode keeps the row's click listener; onClick then does nothing
            // because it checks mType.
            vSwitch.setVisibility(GONE);
            ivRight.setVisibility(VISIBLE);
        }
    }

    /**
     * Only the arrow changes; the switch keeps the visibility setType gave it.
     */
    public void setArrowVisible(boolean isVisible){
        ivRight.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setContent(@StringRes int id){
        tvContent.setText(id);
    }

    public void setContent(CharSequence str){
        tvContent.setText(str);
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public boolean isChecked() {
        return vSwitch.isChecked();
    }

    /**
     * Changes the switch without calling mOnCheckedChangeListener, unlike a row tap.
     */
    public void setChecked(boolean isChecked) {
        vSwitch.setChecked(isChecked);
    }

    /**
     * The switch is returned typed as a TextView, so callers see only TextView methods without a
     * cast.
     */
    public TextView getCheckView() {
        return vSwitch;
    }

    /**
     * Type目前仅支持跳转模式和开关模式。
     *
     * 若仅使用默认模式，可不配置Type。默认为跳转。
     */
    @IntDef(value = {
            FieldType.TYPE_JUMP ,
            FieldType.TYPE_SWITCH
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface FieldType {
        // With SOURCE retention the IntDef only serves lint checks of int arguments; at runtime
        // these are plain ints.
        int TYPE_JUMP = 0;
        int TYPE_SWITCH = 1;
    }

    /**
     * Colours the title only.
     */
    public void setTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    /**
     * Switch开关状态监听
     */
    public interface OnCheckedChangeListener {
        /**
         * Called after the switch has flipped, with its new state.
         */
        void onCheckedChanged(CommonFieldView view, boolean isChecked);
    }


}
