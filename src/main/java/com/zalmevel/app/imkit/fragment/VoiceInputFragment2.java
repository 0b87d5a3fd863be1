/*
 * A dictation page whose record button toggles the shared AudioRecordUtil between recording and
 * stopped. A callback registered with VoiceToIntranetTextUtils2 writes each recognition result
 * into the editor. mBuilder holds the kept text: it starts from the DEFAULT_TEXT argument and is
 * reloaded from the editor at the start of every stretch. It grows only when a result arrives with
 * state 1; other results are shown after it without being kept. A positive PANEL_HEIGHT argument
 * sets the height of the panel holding the button. Leaving the view ends recording and nulls
 * mInputText.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.audio.AudioRecordUtil;
import com.zalmevel.app.imkit.utils.audio.VoiceToIntranetTextUtils2;
import com.zalmevel.app.imkit.utils.audio.VoiceToTextCallBack;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * 语音输入: a tap on the record button starts listening, another tap stops; the text recognised
 * in each stretch is added after the text so far (which starts as the default text). The panel
 * with the button is given the height the page asks for.
 */
public class VoiceInputFragment2 extends BaseFragment {

    public static final String DEFAULT_TEXT = "DEFAULT_TEXT";
    public static final String PANEL_HEIGHT = "PANEL_HEIGHT";

    private EditText mInputText;
    private TextView mStateText;
    private boolean mRecording;
    /** The text recognised and kept so far; a partial result is shown after it. */
    private final StringBuilder mBuilder = new StringBuilder();

    public static VoiceInputFragment2 newInstance(String defaultText, int panelHeight) {
        VoiceInputFragment2 fragment = new VoiceInputFragment2();
        Bundle bundle = new Bundle();
        bundle.putString(DEFAULT_TEXT, defaultText);
        bundle.putInt(PANEL_HEIGHT, panelHeight);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_voice_input;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInputText = view.findViewById(R.id.et_voice_input_text);
        mStateText = view.findViewById(R.id.et_voice_state);
        View panel = view.findViewById(R.id.et_voice_panel);
        Bundle args = getArguments();
        if (args != null) {
            String defaultText = args.getString(DEFAULT_TEXT);
            // mBuilder is a field that outlives the view. When the view is created again, the
            // default text is therefore not added a second time onto text already kept.
            if (!TextUtils.isEmpty(defaultText) && mBuilder.length() == 0) {
                mBuilder.append(defaultText);
            }
            int height = args.getInt(PANEL_HEIGHT, 0);
            if (height > 0) {
                ViewGroup.LayoutParams params = panel.getLayoutParams();
                params.height = height;
                panel.setLayoutParams(params);
            }
        }
        mInputText.setText(mBuilder);
        mStateText.setText(LanguageUtil.getTextFromId("84521", "点击开始说话"));
        VoiceToIntranetTextUtils2.getInstance(new VoiceToTextCallBack() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onCompelte(String source, String text, int state) {
                // mInputText is nulled in onDestroyView, so a result that arrives after the view
                // is gone is dropped.
                if (mInputText == null) {
                    return;
                }
                String result = text == null ? "" : text;
                // Each result replaces whatever follows the kept text. For example, with 'Hello '
                // kept, a result 'wor' shows 'Hello wor'. A later result 'world' with state 1
                // shows 'Hello world' and appends 'world' to mBuilder, so later results in the
                // same stretch follow it.
                mInputText.setText(mBuilder.toString() + result);
                if (state == 1) {
                    mBuilder.append(result);
                }
                // Setting the text moves the cursor, so it is put back at the end after each
                // result.
                mInputText.setSelection(mInputText.length());
            }
        });
        view.findViewById(R.id.et_voice_record).setOnClickListener(v -> toggleRecord());
    }

    private void toggleRecord() {
        if (mRecording) {
            mRecording = false;
            AudioRecordUtil.getInstance().stop();
            mStateText.setText(LanguageUtil.getTextFromId("84521", "点击开始说话"));
        } else {
            // Text typed by hand since the last stretch is kept.
            mBuilder.setLength(0);
            // The builder is reset before reloading so the kept text matches exactly what the
            // editor shows, including any deletions.
            mBuilder.append(mInputText.getText());
            mRecording = true;
            AudioRecordUtil.getInstance().start();
            mStateText.setText(LanguageUtil.getTextFromId("84522", "正在聆听，点击结束"));
        }
    }

    @Override
    public void onDestroyView() {
        // The recorder is a shared instance, so it is ended here and mRecording is reset. A new
        // view then starts stopped, and its first tap begins a stretch.
        AudioRecordUtil.getInstance().end();
        mRecording = false;
        mInputText = null;
        super.onDestroyView();
    }
}
