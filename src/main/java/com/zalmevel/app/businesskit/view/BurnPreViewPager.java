/*
 * ViewPager that swaps its internal scroller for an XScroller at construction. Page changes that
 * skip more than one position then run with that scroller's no-duration flag set.
 */
package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.zalmevel.app.businesskit.module.message.ui.XScroller;

import java.lang.reflect.Field;

public class BurnPreViewPager extends ViewPager {


    /**
     * This is the same instance that reflection places into ViewPager's private mScroller, so
     * toggling its flag affects the pager's own scrolling.
     */
    private  XScroller xScroller;
    public BurnPreViewPager(@androidx.annotation.NonNull Context context) {
        super(context);
        initScroller(context);
    }

    public BurnPreViewPager(@androidx.annotation.NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }


    private void initScroller(Context context){
            xScroller = new XScroller(context);
        try {
            // If the field lookup or assignment throws, the stack trace is printed and the pager
            // keeps its default scroller. setCurrentItem still toggles the flag on xScroller,
            // which is then not in use.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, xScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // For example, moving from page 0 to page 3 gives a difference of 3, so the jump runs with
        // no duration and the flag is cleared afterwards. Moving from page 2 to page 3 uses the
        // normal duration.
        if (Math.abs(getCurrentItem() - item) > 1) {
            xScroller.setNoDuration(true);
            super.setCurrentItem(item, smoothScroll);
            xScroller.setNoDuration(false);
        } else {
            xScroller.setNoDuration(false);
            super.setCurrentItem(item, smoothScroll);
        }
    }

}
