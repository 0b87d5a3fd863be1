/*
 * Binds each device entry of the transfer target list to a row that shows an avatar and a name.
 */
package com.zalmevel.app.businesskit.fileTransfer.adapter;

import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.fileTransfer.domain.DevicePersonInfo;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.List;

/**
 * <p>
 * 文件传送选择设备的RecyclerView的Adapter
 *
 */
public class FileTransferPersonListAdapter extends BaseQuickAdapter<DevicePersonInfo, BaseViewHolder> {

    public FileTransferPersonListAdapter(List<DevicePersonInfo> data) {
        super(R.layout.list_item_file_transfer_person_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DevicePersonInfo item) {
        if (item == null) {
            return;
        }
        // Taps on the row root are reported through the adapter's child-click listener, so the
        // host decides what a selection does.
        helper.addOnClickListener(R.id.ll_root);
        RoundedImageView avatarIv = helper.getView(R.id.iv_avatar);
        TextView nameTV = helper.getView(R.id.tv_name);
        // With no URI, the default device image is set directly, which also replaces whatever
        // image a recycled row still showed; Glide uses the same image as its placeholder and on
        // error.
        if (item.getUri() != null) {
            GlideApp.with(avatarIv)
                    .load(item.getUri())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.file_transfer_device_default)
                    .error(R.drawable.file_transfer_device_default)
                    .into(avatarIv);
        } else {
            avatarIv.setImageResource(R.drawable.file_transfer_device_default);
        }
        nameTV.setText(item.getName());
    }
}
