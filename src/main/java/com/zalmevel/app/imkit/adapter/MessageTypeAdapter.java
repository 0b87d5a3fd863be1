/*
 * Binds each search message type to a localized label in et_tv_type, falling back to the type's
 * own name for types without a fixed text id. Every branch registers et_tv_type for child clicks,
 * so a tap on the label, not the row, reaches the adapter's item child click listener.
 */
package com.zalmevel.app.imkit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.List;

public class MessageTypeAdapter extends BaseQuickAdapter<SearchMessageType, BaseViewHolder> {

    public MessageTypeAdapter(List<SearchMessageType> list) {
        super(R.layout.et_list_item_message_type, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchMessageType item) {
        // Types are compared by identity against the SearchMessageType constants; each match
        // passes its own text id and fallback label to LanguageUtil.
        if (item == SearchMessageType.image) {
            helper.setText(R.id.et_tv_type, LanguageUtil.getTextFromId(mContext, "41835", "图片"))
                    .addOnClickListener(R.id.et_tv_type);
        } else if (item == SearchMessageType.entity) {
            helper.setText(R.id.et_tv_type, LanguageUtil.getTextFromId(mContext, "52218", "关联事项"))
                    .addOnClickListener(R.id.et_tv_type);
        } else if (item == SearchMessageType.file) {
            helper.setText(R.id.et_tv_type, LanguageUtil.getTextFromId(mContext, "41839", "文件"))
                    .addOnClickListener(R.id.et_tv_type);
        } else if (item == SearchMessageType.voice) {
            helper.setText(R.id.et_tv_type, LanguageUtil.getTextFromId(mContext, "57258", "语音"))
                    .addOnClickListener(R.id.et_tv_type);
        } else if (item == SearchMessageType.video) {
            helper.setText(R.id.et_tv_type, LanguageUtil.getTextFromId(mContext, "57259", "视频"))
                    .addOnClickListener(R.id.et_tv_type);
        } else if (item == SearchMessageType.atOrReplyMe) {
            helper.setText(R.id.et_tv_type, LanguageUtil.getTextFromId(mContext, "155040", "@我/回复我"))
                    .addOnClickListener(R.id.et_tv_type);
        } else {
            // Any other type, including ones added later, shows the name from getName.
            helper.setText(R.id.et_tv_type, item.getName())
                    .addOnClickListener(R.id.et_tv_type);
        }
    }
}
