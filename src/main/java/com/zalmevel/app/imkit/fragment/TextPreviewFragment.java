/*
 * Shows one message's text in a TextView, with MoonUtils turning emoji tags into image spans. The
 * arguments come from either newInstance method; the RichPreviewParam version also copies the
 * message and chat target into their own keys, so onViewCreated reads them the same way in both
 * cases. Taps on the root view or on the text call close, which chooses how to leave based on how
 * the page was shown.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.emoji.MoonUtils;
import com.zalmevel.app.imkit.model.RichPreviewParam;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * Full-screen reading view of a text message (double tap on a bubble). The text can be selected;
 * a tap elsewhere closes the page.
 */
public class TextPreviewFragment extends Fragment {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String EXTRA_CHATTARGET = "EXTRA_CHATTARGET";
    public static final String EXTRA_RICH_PREVIEW_PARAM = "EXTRA_RICH_PREVIEW_PARAM";

    private TextView tvText;

    public static TextPreviewFragment newInstance(Context context, ChatTarget chatTarget, UIMessage message) {
        TextPreviewFragment fragment = new TextPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_MESSAGE, message);
        args.putParcelable(EXTRA_CHATTARGET, chatTarget);
        fragment.setArguments(args);
        return fragment;
    }

    public static TextPreviewFragment newInstance(RichPreviewParam param) {
        TextPreviewFragment fragment = new TextPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_RICH_PREVIEW_PARAM, param);
        // A null param stores only a null under EXTRA_RICH_PREVIEW_PARAM, and the page then shows
        // empty text.
        if (param != null) {
            args.putParcelable(EXTRA_MESSAGE, param.getMessage());
            args.putParcelable(EXTRA_CHATTARGET, param.getChatTarget());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_fragment_text_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvText = view.findViewById(R.id.et_preview_text);
        UIMessage message = getArguments() == null ? null : getArguments().getParcelable(EXTRA_MESSAGE);
        RichPreviewParam param = getArguments() == null ? null : getArguments().getParcelable(EXTRA_RICH_PREVIEW_PARAM);
        String text = getPreviewText(message);
        // Emoji images are drawn 22 dp in size and aligned to the bottom of the line.
        tvText.setText(MoonUtils.makeSpannableStringTags(requireContext(), text,
                DensityUtils.dp2px(22), android.text.style.ImageSpan.ALIGN_BOTTOM));
        // A color value of 0 is treated as "none given", so the default link color is kept.
        if (param != null && param.getColorPrimary() != 0) {
            tvText.setLinkTextColor(param.getColorPrimary());
        }
        View.OnClickListener close = v -> close();
        view.setOnClickListener(close);
        // The text gets the same listener as the root view, so a tap on the text also closes the
        // page.
        tvText.setOnClickListener(close);
    }

    /**
     * The text shown: the message content, or the recognised text of a voice message.
     */
    static String getPreviewText(UIMessage message) {
        // A message with content "hi" shows "hi"; one with empty content shows translation_str,
        // and one with both empty or null shows "".
        if (message == null) {
            return "";
        }
        if (!TextUtils.isEmpty(message.content)) {
            return message.content;
        }
        return message.translation_str == null ? "" : message.translation_str;
    }

    private void close() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A page pushed onto the back stack is popped first. Otherwise, inside
        // TextPreviewActivity, the activity finishes with no animation. In any other case the
        // fragment removes itself, allowing state loss so the removal still commits after the
        // state has been saved.
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else if (activity instanceof com.zalmevel.app.imkit.TextPreviewActivity) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } else {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
