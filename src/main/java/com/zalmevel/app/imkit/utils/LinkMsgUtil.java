/*
 * UI helpers for link message rows: they fill the given views from a URL and its LinkInfo and wire
 * the copy button, while linkClick decides who opens a link. Null fields of the link info become
 * empty text through str, so a missing title, description or icon only hides or defaults that
 * part.
 */
package com.zalmevel.app.imkit.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.listener.MessageContentListener;
import com.zalmevel.app.imlib.model.LinkInfo;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

/**
 * Link messages: the address with a copy button, the page card (title, description, icon) and
 * opening the link.
 */
public class LinkMsgUtil {

    private LinkMsgUtil() {
    }

    /**
     * Turns null into "" and any other object into its toString, so TextUtils checks and setText
     * never see null.
     */
    private static String str(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Opens a link: the host's link handler first, else the in-app web page.
     */
    public static void linkClick(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MessageContentListener listener = WeaverIM.getMessageContentListener();
        // A host-registered listener takes the click over completely; the return keeps the in-app
        // web page from opening as well.
        if (listener != null) {
            listener.onUrlClick(context, url);
            return;
        }
        Activity activity = Utility.getActivity(context);
        IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
        // Without an activity behind the context or without the service, the click does nothing.
        if (activity != null && service != null) {
            service.startWebView(activity, url);
        }
    }

    public static void renderLinkUrl(final Context context, final String url, TextView linkTv, ImageView copyImg) {
        linkTv.setText(url);
        copyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is captured when the row is rendered, so a recycled view copies whatever
                // URL was last rendered into it.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null && url != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("link", url));
                    // The toast text comes from language id 41754, with the literal as fallback.
                    AppToast.toastShort(LanguageUtil.getTextFromId(context, "41754", "复制成功"));
                }
            }
        });
    }

    /**
     * Shows the page card when the link has a title; otherwise hides the card and its divider.
     */
    public static void renderLinkInfo(Context context, LinkInfo info, LinearLayout titleLayout, TextView titleTv,
                                      ImageView picImg, TextView descTv, View divideView) {
        if (info == null || TextUtils.isEmpty(str(info.getTitle()))) {
            titleLayout.setVisibility(View.GONE);
            divideView.setVisibility(View.GONE);
            return;
        }
        titleLayout.setVisibility(View.VISIBLE);
        divideView.setVisibility(View.VISIBLE);
        titleTv.setText(str(info.getTitle()));
        String desc = str(info.getDesc());
        descTv.setText(desc);
        // The description line collapses when empty, so the card shows no blank line.
        descTv.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        String icon = str(info.getIcon());
        if (TextUtils.isEmpty(icon)) {
            // Setting the placeholder directly, rather than leaving the view alone, replaces an
            // icon left over from an earlier card in a reused view.
            picImg.setImageResource(R.drawable.et_url_placeholder);
        } else {
            // The same placeholder shows while the icon loads and when loading fails.
            GlideApp.with(context).load(icon).placeholder(R.drawable.et_url_placeholder)
                    .error(R.drawable.et_url_placeholder).into(picImg);
        }
    }
}
