package com.zalmevel.app.imkit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;

import java.util.ArrayList;

/**
 * The article rows of a picture-and-text message; a tap on a row is reported as a child click of
 * the row.
 */
public class TxtImgAdapter extends BaseQuickAdapter<UITxtImgMessage, BaseViewHolder> {

    public TxtImgAdapter(UIMessage message) {
        super(R.layout.et_list_item_txt_img, message == null || message.txtImgMessageList == null
                ? new ArrayList<UITxtImgMessage>() : new ArrayList<>(message.txtImgMessageList));
    }

    @Override
    protected void convert(BaseViewHolder helper, UITxtImgMessage item) {
        helper.setText(R.id.et_txt_img_item, item.url);
        helper.addOnClickListener(R.id.et_txt_img_item);
    }
}
