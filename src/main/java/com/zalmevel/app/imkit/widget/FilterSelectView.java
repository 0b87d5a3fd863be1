/*
 * A filter chip that shows the current filter's name and icon and lets the user pick another
 * filter from a drop-down. Tapping the chip opens a FilterSelectPopWindow built from dataList.
 * Picking a row stores its position in selectIndex, updates the label and icon, restyles the chip
 * and reports the position to the listener. The clear icon resets to defaultFilterItem and reports
 * -1. setDataList must run before either tap, because both handlers read defaultFilterItem or
 * dataList.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ImThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterSelectView extends FrameLayout {
    private TextView tvFilter;
    private FilterSelectPopWindow.FilterItem defaultFilterItem;
    private ImageView imgArrow, imgRight;
    private ImageView imgReminderFilter;
    private LinearLayout layoutFilter;
    private View view;
    private FilterSelectPopWindow.OnItemClickListener mOnItemClickListener;
    /**
     * -1 means the default filter is shown; any other value is a position in dataList and switches
     * setSelectUi to the selected style.
     */
    private int selectIndex = -1;
    /**
     * Stays null until setDataList runs; from then on it is never null.
     */
    private List<FilterSelectPopWindow.FilterItem> dataList = null;
    private Context context;

    public FilterSelectView(Context context) {
        this(context, null);
    }

    public FilterSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FilterSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        context.obtainStyledAttributes(attrs, R.styleable.FilterSelectView);
        // Because this view is passed as the root and attached, inflate returns this FrameLayout,
        // so view is the widget itself.
        view = LayoutInflater.from(getContext()).inflate(R.layout.view_filter_select, this);
        layoutFilter = view.findViewById(R.id.layout_filter);
        imgReminderFilter = view.findViewById(R.id.img_reminder_filter);
        tvFilter = view.findViewById(R.id.tv_filter);
        imgArrow = view.findViewById(R.id.img_arrow);
        imgRight = view.findViewById(R.id.img_right);
        imgRight.setColorFilter(ImThemeUtils.getPrimaryColor(context));
        // selectIndex is still -1 here, so the chip starts with a gray border, a white fill, the
        // arrow shown and the clear icon hidden.
        setSelectUi();
        imgRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is reset before setSelectUi so the unselected style applies, and the
                // listener receives -1.
                selectIndex = -1;
                setSelectUi();
                tvFilter.setText(defaultFilterItem.name);
                setImgReminderFilterResource(defaultFilterItem.icon);
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onClick(selectIndex);
            }
        });
        layoutFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap from whatever dataList holds at that moment.
                FilterSelectPopWindow layoutFilterPopupWindow = new FilterSelectPopWindow(context, dataList);
                layoutFilterPopupWindow.setOnItemClickListener(new FilterSelectPopWindow.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        tvFilter.setText(dataList.get(position).name);
                        setImgReminderFilterResource(dataList.get(position).icon);
                        // The position is stored before restyling so the selected look applies,
                        // and the listener gets the same position.
                        selectIndex = position;
                        setSelectUi();
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onClick(selectIndex);
                    }
                });
                // Opens directly under the chip, 4dp lower, with no horizontal offset.
                layoutFilterPopupWindow.showAsDropDown(layoutFilter, 0, SizeUtils.dp2px(4));
            }
        });
    }

    private void setSelectUi() {
        // The selected style uses a 1dp primary-color border and a primary fill at alpha 15 of 255
        // (about 6%). It also colors the text and icon with the primary color and shows the clear
        // icon instead of the arrow. Otherwise the border is gray, the fill white and the icon
        // gray.
        boolean isSelect = selectIndex != -1;
        int primaryColor = ImThemeUtils.getPrimaryColor(context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(SizeUtils.dp2px(1), isSelect ? primaryColor : ContextCompat.getColor(context, R.color.color_E5E5E5));
        gradientDrawable.setColor(isSelect ? ColorUtils.setAlphaComponent(primaryColor, 15) : Color.WHITE);
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(5));
        layoutFilter.setBackground(gradientDrawable);
        tvFilter.setTextColor(isSelect ? primaryColor : ContextCompat.getColor(context, R.color.color_111111));
        imgRight.setVisibility(isSelect ? VISIBLE : GONE);
        imgArrow.setVisibility(isSelect ? GONE : VISIBLE);
        imgReminderFilter.setColorFilter(isSelect ? primaryColor : ContextCompat.getColor(context, R.color.color_999999));
    }


    /**
     * defaultItem must be non-null because its name and icon are read directly. A null list
     * becomes an empty list, and the selection resets to -1.
     */
    public void setDataList(FilterSelectPopWindow.FilterItem defaultItem, List<FilterSelectPopWindow.FilterItem> list) {
        this.defaultFilterItem = defaultItem;
        this.dataList = list;
        if (list == null)
            this.dataList = new ArrayList<>();
        tvFilter.setText(defaultItem.name);
        setImgReminderFilterResource(defaultItem.icon);
        selectIndex = -1;
        setSelectUi();
    }

    private void setImgReminderFilterResource(@DrawableRes int resId) {
        // A resource id of 0 means the item has no icon, so the icon view is hidden instead.
        if (resId == 0) {
            imgReminderFilter.setVisibility(GONE);
        } else {
            imgReminderFilter.setVisibility(VISIBLE);
            imgReminderFilter.setImageResource(resId);
        }
    }

    /**
     * The listener receives the picked position, or -1 when the clear icon resets the filter.
     */
    public void setOnItemClickListener(FilterSelectPopWindow.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
