/*
 * Reuses the search-nearby layout with its hint relabelled for Bluetooth pairing. It starts no
 * discovery or socket work of its own and leaves everything else to the match base class.
 */
package com.zalmevel.app.businesskit.fileTransfer.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * 蓝牙配对连接页：提示页（传输走 wifi 通道）
 */
public class FileTransferBlueConnectFragment extends FileTransferMatchBaseFragment {

    public static FileTransferBlueConnectFragment newInstance() {
        return new FileTransferBlueConnectFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_transfer_search_nearby_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvHint = view.findViewById(R.id.tv_search_nearby_hint);
        // The text is looked up by its id, with the Chinese string as the fallback.
        tvHint.setText(LanguageUtil.getTextFromId("239830", "蓝牙配对连接"));
    }
}
