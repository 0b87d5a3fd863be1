/*
 * Binds each instruction to a row, prefixing its name with the global Constants.instShortcut and
 * tinting the name with the colour fixed at construction. The adapter starts empty and is filled
 * through the base adapter.
 */
package com.zalmevel.app.imkit.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.callback.result.GetInstructionsData;
import com.zalmevel.app.imlib.constant.Constants;

import java.util.ArrayList;

/**
 * The quick instructions offered while typing: shortcut and name in the theme colour, with the
 * description under it.
 */
public class QuickFuncItemAdapter extends BaseQuickAdapter<GetInstructionsData, BaseViewHolder> {

    /**
     * Applied unchanged with setTextColor, so callers pass a resolved colour value, not a resource
     * id.
     */
    private final int colorPrimary;

    public QuickFuncItemAdapter(int colorPrimary) {
        super(R.layout.et_list_item_quick_func, new ArrayList<GetInstructionsData>());
        this.colorPrimary = colorPrimary;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetInstructionsData item) {
        // Read at every bind, so a change to the shared shortcut shows on rows bound afterwards;
        // null becomes no prefix.
        String shortcut = Constants.instShortcut == null ? "" : Constants.instShortcut;
        helper.setText(R.id.et_quick_func_name, shortcut + item.getName());
        ((TextView) helper.getView(R.id.et_quick_func_name)).setTextColor(colorPrimary);
        helper.setText(R.id.et_quick_func_desc, item.getDesc());
        // Hides the description line when it is null or empty.
        helper.setGone(R.id.et_quick_func_desc, !TextUtils.isEmpty(item.getDesc()));
    }
}
