/*
 * Each listener is bound to one fixed tab position. A click reaches the manager activity through
 * the holder and makes that position the view pager's current item.
 */
package app.raltenia;

import android.view.View;

/**
 * tab标签点击事件，切换到对应页
 */
public class PageTabClickListener implements View.OnClickListener {

    public final int position;

    public final ManagerActivityHolder owner;

    public PageTabClickListener(ManagerActivityHolder owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.activity.viewPager.setCurrentItem(position);
    }
}
