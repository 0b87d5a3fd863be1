/*
 * For each row, convert fills in the title, shows the description and the "more" header only when
 * wanted, and sets the check mark. It then picks the icon: two sortIds use packaged drawables,
 * other rows load iconUrl through Glide, and the rest are cleared. The click registered on
 * content_layout reaches the adapter's child-click listener.
 */
package com.zalmevel.app.businesskit.module.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.me.model.QuickMenuSetVo;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.List;

/**
 * The rows of the quick-menu settings: icon, title, description and an on/off mark; a tap on the
 * row (content_layout) is a child click. The first closed row carries the "more" header.
 */
public class QuickMenuAdapter extends BaseQuickAdapter<QuickMenuSetVo, BaseViewHolder> {

    private final Context context;

    public QuickMenuAdapter(List<QuickMenuSetVo> data, Context context) {
        super(R.layout.main_item_quick_menu, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickMenuSetVo item) {
        helper.setText(R.id.tv_quick_title, item.getTitle());
        helper.setText(R.id.tv_quick_content, item.getContent() == null ? "" : item.getContent());
        // setGone(id, true) makes the view visible, so the description shows only when it is not
        // empty.
        helper.setGone(R.id.tv_quick_content, !TextUtils.isEmpty(item.getContent()));
        // The header shows only on a row whose item says isShowTopMore.
        helper.setGone(R.id.tv_quick_more, item.isShowTopMore());
        helper.setText(R.id.tv_quick_more, LanguageUtil.getTextFromId("101917", "更多"));
        helper.setChecked(R.id.cb_quick_open, item.isOpen());
        ImageView icon = helper.getView(R.id.iv_quick_icon);
        // Rows are recycled, so any Glide load still pending for this view's earlier item is
        // cancelled first. Without this a late image could land on this row.
        Glide.with(icon.getContext()).clear(icon);
        // sortIds -10 and -11 take packaged drawables instead of an address.
        if (item.getSortId() == -10) {
            icon.setImageResource(R.drawable.quick_set_scan);
        } else if (item.getSortId() == -11) {
            icon.setImageResource(R.drawable.quick_set_card);
        } else if (!TextUtils.isEmpty(item.getIconUrl()) && context != null) {
            Glide.with(context).load(item.getIconUrl()).into(icon);
        } else {
            // Clears the image so a recycled row does not keep the previous icon.
            icon.setImageDrawable(null);
        }
        helper.addOnClickListener(R.id.content_layout);
    }
}
