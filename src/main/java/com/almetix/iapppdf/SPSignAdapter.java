/*
 * Supplies a fixed two-item list of sign-type labels, each shown as a white, centered TextView of
 * set width on a background from SPLayoutUtil. getView reuses a passed view when one is given and
 * restyles it on every call. getItem returns null and getItemId returns 0 for every position, so
 * only the position tells the items apart.
 */
package com.almetix.iapppdf;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almetix.iapppdf.util.SPLayoutUtil;
import com.almetix.iapppdf.util.SPStringConstant;

import java.util.ArrayList;
import java.util.List;

public class SPSignAdapter extends BaseAdapter {
    /**
     * The order fixes the positions: 0 is SIGN_V and 1 is SIGN_D.
     */
    private final List<String> signTypes = new ArrayList<String>();
    private Context context;

    public SPSignAdapter(Context context) {
        super();
        this.context = context;
        signTypes.add(SPStringConstant.SIGN_V);
        signTypes.add(SPStringConstant.SIGN_D);
    }

    @Override
    public int getCount() {
        return signTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = null;
        // No holder is needed because the row is the TextView itself, so a recycled view is simply
        // cast back.
        if (view == null) {
            textView = new TextView(context);
            view = textView;
        } else {
            textView = (TextView) view;
        }

        // The width is 90 dp converted to pixels and the height wraps the text. The padding is 5
        // dp vertically and 10 dp horizontally.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(new ViewGroup.LayoutParams(SPLayoutUtil.dip2px(context, 90.f), ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding_v = SPLayoutUtil.dip2px(context, 5.f);
        int padding_h = SPLayoutUtil.dip2px(context, 10.f);
        textView.setLayoutParams(lp);
        textView.setPadding(padding_h, padding_v, padding_h, padding_v);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The second call replaces the first gravity, which leaves the text centered both ways.
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        textView.setBackgroundDrawable(SPLayoutUtil.getTextViewBG(context));
        textView.setText(SPStringConstant.SIGN_V);
        textView.setTextColor(Color.WHITE);

        // The label from the list overwrites the SIGN_V text set above, so position 1 shows
        // SIGN_D.
        String text = signTypes.get(i);
        textView.setText(text);
        return view;
    }
}
