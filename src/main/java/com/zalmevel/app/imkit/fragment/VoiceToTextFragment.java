/*
 * Shows the EXTRA_TEXT argument in a preview layout, with a missing argument shown as empty text,
 * and closes on a tap on the root or the text. close picks how to leave from where the fragment
 * lives. It pops the back stack when there is one, finishes a VoiceToTextActivity host, and
 * otherwise removes itself.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.VoiceToTextActivity;

/**
 * Full-screen reading view of the text recognised from a voice message. The text can be
 * selected; a tap elsewhere closes the page.
 */
public class VoiceToTextFragment extends Fragment {

    public static final String EXTRA_TEXT = "EXTRA_TEXT";

    private TextView tvText;

    /**
     * The context parameter is not used. Only the text goes into the arguments, so it is restored
     * when the fragment is re-created.
     */
    public static VoiceToTextFragment newInstance(Context context, String text) {
        VoiceToTextFragment fragment = new VoiceToTextFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TEXT, text);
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
        String text = getArguments() == null ? null : getArguments().getString(EXTRA_TEXT);
        tvText.setText(text == null ? "" : text);
        View.OnClickListener close = v -> close();
        view.setOnClickListener(close);
        tvText.setOnClickListener(close);
    }

    private void close() {
        Activity activity = getActivity();
        // Once the fragment is detached from an activity, a tap does nothing.
        if (activity == null) {
            return;
        }
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else if (activity instanceof VoiceToTextActivity) {
            activity.finish();
        } else {
            // commitAllowingStateLoss lets the removal proceed even after the state has been
            // saved, where commit would throw.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
