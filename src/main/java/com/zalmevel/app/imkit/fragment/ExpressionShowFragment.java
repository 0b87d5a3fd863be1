/*
 * Shows one sticker message at full size and lets the user pick an action for it from a menu on
 * the top bar. The message comes in through the fragment arguments set by newInstance and is read
 * back when the view is created. If there is no usable image source, the fallback image is shown
 * instead. Tapping the top bar's first right icon opens a three-item dialog, and the chosen
 * RightMenuClickType is passed with the message to the registered listener. The fragment itself
 * performs none of the three actions.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * A sticker message shown large. The top bar's menu offers saving it to the phone, sending it to
 * a chat and adding it to my stickers; the choice goes to the listener.
 */
public class ExpressionShowFragment extends BaseFragment {

    /**
     * Arguments key that newInstance writes the message under and onViewCreated reads it back
     * from.
     */
    public static final String EXTRA_EXPRESSION_SHOW_MESSAGE = "EXTRA_EXPRESSION_SHOW_MESSAGE";

    public enum RightMenuClickType {
        SAVE_TO_LOCAL,
        SEND_TO_TARGET,
        ADD_TO_EXPRESSION
    }

    public interface ShowExpressionRightMenuClickListener {
        /**
         * Called once for each menu choice, with the message and the RightMenuClickType at the
         * chosen row.
         */
        void ShowExpressionRightMenuClick(UIMessage message, RightMenuClickType rightMenuClickType);
    }

    private UIMessage message;
    /**
     * Can stay null; showMenu then drops the user's choice without error.
     */
    private ShowExpressionRightMenuClickListener listener;

    public static ExpressionShowFragment newInstance(UIMessage message) {
        ExpressionShowFragment fragment = new ExpressionShowFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_EXPRESSION_SHOW_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setShowExpressionRightMenuClickListener(ShowExpressionRightMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_expression_show;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The message stays null when no arguments were set. showMenu then returns early, so the
        // menu never opens.
        message = getArguments() == null ? null : getArguments().getParcelable(EXTRA_EXPRESSION_SHOW_MESSAGE);
        ImageView image = view.findViewById(R.id.et_expression_image);
        // The fallback drawable is set directly when there is no message, no expImg or an empty
        // src. Otherwise Glide loads the origin URL built from src and the message's params, and
        // uses the same drawable if that load fails.
        if (message != null && message.expImg != null && !TextUtils.isEmpty(message.expImg.src)) {
            GlideApp.with(image)
                    .load(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.expImg.src,
                            WeaverIMClient.getParamsFromMsg(message)))
                    .error(R.drawable.et_ic_image_error_default)
                    .into(image);
        } else {
            image.setImageResource(R.drawable.et_ic_image_error_default);
        }
        getTopBar().setTitle(LanguageUtil.getTextFromId("93675", "表情"));
        getTopBar().setRight1Drawable(R.drawable.message_operate_more);
        // The left item goes back and the first right item opens the menu; any other top bar type
        // is ignored.
        getTopBar().setToolBarClickListener((v, type) -> {
            if (type == TopBar.Type.LEFT_TYPE) {
                onBackClick();
            } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                showMenu();
            }
        });
    }

    private void showMenu() {
        // getActivity is checked because the dialog needs a live activity, for example when the
        // tap arrives after the fragment has been detached.
        if (message == null || getActivity() == null) {
            return;
        }
        // The choice is mapped by position: row which of labels maps to types[which]. This only
        // works while the three labels stay in the same order as the enum's three constants.
        // Reordering or adding to either one alone sends the wrong type.
        final RightMenuClickType[] types = RightMenuClickType.values();
        String[] labels = {
                LanguageUtil.getTextFromId("57260", "保存到手机"),
                LanguageUtil.getTextFromId("57261", "发送给朋友"),
                LanguageUtil.getTextFromId("93676", "添加到表情")
        };
        new AlertDialog.Builder(getActivity())
                .setItems(labels, (dialog, which) -> {
                    if (listener != null) {
                        listener.ShowExpressionRightMenuClick(message, types[which]);
                    }
                })
                .show();
    }
}
