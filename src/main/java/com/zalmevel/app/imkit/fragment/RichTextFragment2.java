/*
 * Hosts a MessageEditText prefilled from the arguments and sends its contents back to the hosting
 * activity. onViewCreated reads the chat target and the starting text, puts the cursor at the end,
 * wires both the back key and the close button to gotoCloseViews, and opens the keyboard.
 * gotoCloseViews packs the text and chat target into the result intent and finishes the activity.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imkit.widget.MessageEditText;
import com.zalmevel.app.imlib.domain.ChatTarget;

/**
 * Full-text input page: the chat's input opened full screen with the text typed so far. Closing
 * (the arrow, the back key or a tap on the top bar) hands the edited text back as the activity
 * result "full_data".
 */
public class RichTextFragment2 extends Fragment {

    public static final String EXTRA_FULL_DATA = "full_data";

    private MessageEditText input;
    private ChatTarget chatTarget;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_fragment_rich_text, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        input = view.findViewById(R.id.et_rich_input);
        Bundle args = getArguments();
        if (args != null) {
            // The "chatTarget" key is the same one gotoCloseViews writes, so the caller gets its
            // own target back along with the text.
            chatTarget = args.getParcelable("chatTarget");
            CharSequence text = args.getCharSequence(EXTRA_FULL_DATA);
            if (!TextUtils.isEmpty(text)) {
                input.setText(text);
                // Moving the cursor to the end lets typing continue after the text carried over
                // from the chat input.
                input.setSelection(input.getText().length());
            }
        }
        input.setOnBackKeyClickListener(this::gotoCloseViews);
        view.findViewById(R.id.et_rich_close).setOnClickListener(v -> gotoCloseViews());
        KeyboardUtils.openSoftKeyboard(input);
    }

    /**
     * Closes the page and returns the text.
     */
    public void gotoCloseViews() {
        Activity activity = getActivity();
        // Before the view is created, or once the fragment is detached, the call does nothing, and
        // the activity is neither given a result nor finished.
        if (activity == null || input == null) {
            return;
        }
        // The keyboard is hidden before finish so it does not stay open over the page underneath.
        KeyboardUtils.hideSoftInput(input);
        Intent data = new Intent();
        // A null Editable becomes "", so the result carries a string even when the field is empty.
        data.putExtra(EXTRA_FULL_DATA, input.getText() == null ? "" : input.getText().toString());
        if (chatTarget != null) {
            // The target is returned only if one came in through the arguments.
            data.putExtra("chatTarget", chatTarget);
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
