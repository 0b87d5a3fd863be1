/*
 * Shows a group's join QR code. The fragment arguments give the group id, name, an optional Uri
 * and the outside-join flag. The tip text depends on that flag. getGroupToken asks the IM server
 * for the group's token, and on success showCode turns the Uri plus group_id and token into a
 * bitmap through the scan service. The pending token request is cancelled in onDestroyView.
 */
package com.zalmevel.app.imkit.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IScanService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

/**
 * 群二维码: the group's join code. The IM server hands out the group's token; the code holds the
 * group's page Uri (or a join Uri) with group_id and token, drawn by the scan service. A group
 * that takes no outside members says so under the code.
 */
public class GroupQrCodeFragment extends BaseFragment {

    public static final String GROUP_ID = "GROUP_ID";
    public static final String GROUP_NAME = "GROUP_NAME";
    public static final String GROUP_URI = "GROUP_URI";
    public static final String OUTER_JOIN = "OUTER_JOIN";
    public static final String GROUP_MASK = "GROUP_MASK";

    private final CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();
    private ImageView mQrImage;

    public static GroupQrCodeFragment newInstance(long groupId, String groupName, Uri uri, boolean outerJoin, int mask) {
        GroupQrCodeFragment fragment = new GroupQrCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(GROUP_ID, groupId);
        bundle.putString(GROUP_NAME, groupName);
        bundle.putParcelable(GROUP_URI, uri);
        bundle.putBoolean(OUTER_JOIN, outerJoin);
        bundle.putInt(GROUP_MASK, mask);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_group_qr_code;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, an empty Bundle is used: the group id is 0, the name and Uri are
        // null, and the outside-join flag is false.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final long groupId = args.getLong(GROUP_ID);
        final Uri uri = args.getParcelable(GROUP_URI);
        getTopBar().setTitle(LanguageUtil.getTextFromId("57360", "群二维码"));
        ((TextView) view.findViewById(R.id.et_qr_group_name)).setText(args.getString(GROUP_NAME));
        ((TextView) view.findViewById(R.id.et_qr_tip)).setText(args.getBoolean(OUTER_JOIN)
                ? LanguageUtil.getTextFromId("57361", "扫一扫二维码，加入群聊")
                : LanguageUtil.getTextFromId("57362", "仅本组织成员可扫码加入"));
        mQrImage = view.findViewById(R.id.et_qr_image);
        // The token call is kept in compositeCallbackWrapper so onDestroyView can cancel it.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getGroupToken(1, groupId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String token) {
                Uri base = uri != null ? uri : Uri.parse("weaver://join_group");
                showCode(base.buildUpon().appendQueryParameter("group_id", String.valueOf(groupId))
                        .appendQueryParameter("token", token).build().toString());
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                AppToast.toastShort(errorMsg.getErrorMsg());
            }
        }));
    }

    private void showCode(String content) {
        IScanService scanService = EmobileServiceLoader.load(IScanService.class);
        // If the scan service is missing or returns no bitmap, the image is left as it is, but the
        // content description is still set to the code's text.
        Bitmap bitmap = scanService == null ? null : scanService.generateBitmap(content);
        if (mQrImage != null && bitmap != null) {
            mQrImage.setImageBitmap(bitmap);
        }
        if (mQrImage != null) {
            mQrImage.setContentDescription(content);
        }
    }

    @Override
    public void onDestroyView() {
        // The pending token request is cancelled before the view goes away.
        compositeCallbackWrapper.cancelAll();
        super.onDestroyView();
    }
}
