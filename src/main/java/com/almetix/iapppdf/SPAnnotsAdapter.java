/*
 * Supplies the list of actions for an annotation of a given subtype. The constructor fills labels
 * based on the subtype, and getView renders each label as a centred, fixed-width white TextView.
 * Free text, text note, line, square, circle, sound and stamp subtypes each get a single delete
 * entry, and any other subtype gives an empty list. getItem returns the label string itself, and
 * getItemId returns the position.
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

import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.almetix.iapppdf.util.SPLayoutUtil;
import com.almetix.iapppdf.util.SPStringConstant;

import java.util.ArrayList;
import java.util.List;

public class SPAnnotsAdapter extends BaseAdapter {
    private final List<String> items = new ArrayList<String>();
    private Context context;
    private long subtype;
    private SPAnnotation annotation;

    public SPAnnotsAdapter(Context context, long subtype) {
        this.context = context;
        this.subtype = subtype;
        // The subtype is compared with enum ordinals, so callers must pass the ordinal of the
        // SPAnnotSubtype value, not some other numeric code.
        if (subtype == SPAnnotSubtype.SP_ANNOT_FREE_TEXT.ordinal() || subtype == SPAnnotSubtype.SP_ANNOT_TEXT.ordinal()) {
            items.add(SPStringConstant.DELETE);
        } else if (this.subtype == SPAnnotSubtype.SP_ANNOT_LINE.ordinal() || subtype == SPAnnotSubtype.SP_ANNOT_SQUARE.ordinal() || subtype == SPAnnotSubtype.SP_ANNOT_CIRCLE.ordinal()) {
            items.add(SPStringConstant.DELETE);
        } else if (this.subtype == SPAnnotSubtype.SP_ANNOT_SOUND.ordinal()) {
            items.add(SPStringConstant.DELETE);
        } else if (this.subtype == SPAnnotSubtype.SP_ANNOT_STAMP.ordinal()) {
            items.add(SPStringConstant.DELETE);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;

        // Casting a recycled view to TextView works because this adapter only ever creates
        // TextViews.
        if (convertView == null) {
            textView = new TextView(context);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }

        // Size, padding, gravity, background and colour are applied on every call, recycled views
        // included, so all rows look the same whichever view they reuse.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(new ViewGroup.LayoutParams(SPLayoutUtil.dip2px(context, 90), ViewGroup.LayoutParams.WRAP_CONTENT));
        int vPadding = SPLayoutUtil.dip2px(context, 5);
        int hPadding = SPLayoutUtil.dip2px(context, 10);
        textView.setLayoutParams(params);
        textView.setPadding(hPadding, vPadding, hPadding, vPadding);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        textView.setBackgroundDrawable(SPLayoutUtil.getTextViewBG(context));
        textView.setTextColor(Color.WHITE);
        textView.setText(items.get(position));

        return convertView;
    }
}
