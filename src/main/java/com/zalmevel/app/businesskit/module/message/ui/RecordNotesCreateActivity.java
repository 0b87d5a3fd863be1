/*
 * Records a voice note while showing a running timer and live speech-to-text, then hands the text
 * back to the caller. initView wires the views: the record button switches AudioRecordUtil between
 * start and stop and pauses or resumes the chronometer, and the speech callback writes recognised
 * text into the text view. isPause is true while recording runs. Together with mRecordedMillis and
 * currentRecordTime, it carries the elapsed time across pauses. The done button and the dialog's
 * save choice both finish with the text, an "id" and voiceName (built in initTopBar) as the
 * result; back and the top bar's left button both go through showTipDialog.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.imkit.fragment.VoiceInputFragment2;
import com.zalmevel.app.imkit.utils.audio.AudioRecordUtil;
import com.zalmevel.app.imkit.utils.audio.VoiceToIntranetTextUtils2;
import com.zalmevel.app.imkit.utils.audio.VoiceToTextCallBack;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class RecordNotesCreateActivity extends PBaseActivity {
    /**
     * Text kept from recognition callbacks whose id is 1; each later callback is shown appended to
     * it.
     */
    private StringBuilder mBuilder = new StringBuilder();
    /**
     * Chronometer text captured at the last pause and written back on resume.
     */
    String currentRecordTime;
    String voiceName;
    private boolean isEndOfSpeech;
    private boolean isPause;
    /**
     * Milliseconds recorded before the latest pause, used on resume to set the chronometer base so
     * the count continues instead of restarting.
     */
    private long mRecordedMillis;
    private ImageView mVoiceInputIcon;
    private LinearLayout mVoiceInputLayout;
    private int mLayoutHeight;
    private int mAnimationViewWidth;
    private int mAnimationViewHeight;
    private View mAnimationView;
    private Chronometer mDesTextView;
    private TextView mEditText;
    private TextView mSendTextView;
    private boolean isVoiceShow;
    private BaseFragment fragment;
    private int mIndex = 0;
    private BaseFragment currentFragment;
    private FragmentManager mFragmentManager;
    private VoiceInputFragment2 mVoiceFragment;
    private String mFragmentName;
    private String mLeftStr = "";
    private String mRightStr = "";
    public static final String DEFAULT_TEXT_STRING = "DEFAULT_TEST_STRING";
    public String currentInputText;
    public static final String VOICE_LAYOUT_HEIGHT = "VOICE_LAYOUT_HEIGHT";
    public static final String IS_SEND = "IS_SEND";
    private ImageView iv_record_start;
    private boolean isLaunchMode;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice_input2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }


    private void initFragment() {
        switchVoiceInputFragment();
    }

    private void switchVoiceInputFragment() {
        mVoiceFragment = VoiceInputFragment2.newInstance(getIntent().getStringExtra(DEFAULT_TEXT_STRING), 800);
        addFragment(mVoiceFragment);
        currentFragment = mVoiceFragment;
    }


    private void addFragment(Fragment fragment) {
        mFragmentName = fragment.getClass().getSimpleName();
        mFragmentManager.beginTransaction().add(com.zalmevel.app.imkit.R.id.content_view, fragment,
                mFragmentName).commit();
    }

    /**
     * Resets the base to now but does not start the chronometer, so it shows zero until the record
     * button starts it; the "%s" format shows only the elapsed time.
     */
    public void timeAppear() {
        mDesTextView.setVisibility(View.VISIBLE);
        mDesTextView.setBase(SystemClock.elapsedRealtime());
        mDesTextView.setFormat("%s");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is ended on teardown, and the exception is caught so a recorder failure
        // cannot break onDestroy.
        try {
            AudioRecordUtil.getInstance().end();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void initView() {
        mAnimationViewHeight = Utils.dip2px(this, 77);
        mAnimationViewWidth = Utils.dip2px(this, 77);
        mVoiceInputLayout = (LinearLayout) findViewById(R.id.voice_input_layout2);
        mDesTextView = findViewById(R.id.voice_tip);
        mDesTextView.setVisibility(View.VISIBLE);
        timeAppear();
        mSendTextView = findViewById(R.id.tv_send);
        mSendTextView.setVisibility(View.VISIBLE);
        mAnimationView = findViewById(R.id.animation_view);
        mVoiceInputIcon = (ImageView) findViewById(R.id.voice_image_icon);
        iv_record_start = findViewById(R.id.iv_record_start);
        mEditText = findViewById(R.id.input_edittext);
        mSendTextView.setText("完成");
        // The tint colours depend on the service; when no implementation loads, the views keep
        // their layout colours and only the button text is changed.
        IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (service != null) {
            mSendTextView.setTextColor(service.getColorPrimary(this));
            mVoiceInputIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            iv_record_start.setColorFilter(service.getColorPrimary(this), PorterDuff.Mode.SRC_IN);
            mAnimationView.setBackground(Utils.getOvalGradientDrawable(service.getColorPrimary(this)));
        }

        mSendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "txt" is whatever the text view shows now, including the latest result not yet
                // kept in mBuilder; "name" is null if initTopBar has not run.
                Intent intent = new Intent();
                intent.putExtra("txt", mEditText.getText().toString());
                intent.putExtra("id", "12345");
                intent.putExtra("name", voiceName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        VoiceToIntranetTextUtils2.getInstance(new VoiceToTextCallBack() {
            @Override
            public void onResult(String result) {
                Log.e("xunfei2", "onresulttt" + result);


            }

            @Override
            public void onCompelte(String originData, String result, int id) {
                // Each result is shown after the kept text, but only id 1 adds it to mBuilder, so
                // other results are replaced by the next callback. Example: mBuilder "ab" and
                // result "c" with id 0 shows "abc" and keeps "ab"; the same with id 1 keeps "abc".
                String contentStr = mBuilder.toString() + result;
                Log.e("xunfei2", "onCompelte:" + id + "\n" + contentStr + "\n&&&&" + result);
                mEditText.setText(contentStr);
                if (id == 1) {
                    mBuilder.append(result);
                }

            }
        });
        Log.e("xunfei2", "getInstance执行");
        iv_record_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPause being true means recording is running, so this branch stops it.
                if (isPause) {
                    mDesTextView.stop();
                    // Elapsed time is read from the base before the recorder stops; with base
                    // 10000 at elapsed 15000, 5000 ms is stored.
                    mRecordedMillis = SystemClock.elapsedRealtime() - mDesTextView.getBase();
                    currentRecordTime = mDesTextView.getText().toString();
                    isEndOfSpeech = true;
                    iv_record_start.setImageResource(com.zalmevel.app.imkit.R.drawable.ic_voice_record_start);

                    AudioRecordUtil.getInstance().stop();
                } else {
                    // Moves the base back by the stored time so the count resumes: with 5000 ms
                    // stored at elapsed 20000, the base becomes 15000 and the display continues
                    // from 00:05. On the first press mRecordedMillis is 0, so counting starts from
                    // zero.
                    mDesTextView.setBase(SystemClock.elapsedRealtime() - mRecordedMillis);
                    mDesTextView.setText(currentRecordTime);
                    mDesTextView.start();
                    isEndOfSpeech = false;
                    AudioRecordUtil.getInstance().start();
                    iv_record_start.setImageResource(com.zalmevel.app.imkit.R.drawable.ic_voice_record_pause);

                }
                // Flipped after either branch, so each press alternates between starting and
                // stopping.
                isPause = !isPause;
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("xunfei2", "onactivityresult:" + data.getStringExtra(DEFAULT_TEXT_STRING));
    }

    @Override
    public void initTopBar() {
        // The subtitle is formatted in GMT+08, while dateFormat2 keeps the device's default zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMdd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date curDate = new Date(System.currentTimeMillis());
        String times = dateFormat.format(curDate);
        // voiceName is set here and reused as the "name" result extra.
        voiceName = "新语音" + "_" + dateFormat2.format(curDate);
        getTopBar().setDefaultBack(false);
        getTopBar().setBackText("返回").setTitle(voiceName).setSubTitle(times).setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                switch (type) {
                    // Only the left button is handled, and it opens the same exit dialog as back.
                    case LEFT_TYPE:
                        showTipDialog(RecordNotesCreateActivity.this);
                        break;
                }
            }
        });
    }

    /**
     * Always pauses first, with the same steps as the pause branch of the record button, then asks
     * what to do. isPause is set to false rather than toggled, so the flag is correct even if
     * recording was already paused.
     */
    public void showTipDialog(Context context) {
        final boolean wasRecording = isPause;
        isPause = false;
        mDesTextView.stop();
        // When recording was already paused, mRecordedMillis is current and the stopped
        // chronometer's base is stale, so recomputing would add the paused interval.
        if (wasRecording) {
            mRecordedMillis = SystemClock.elapsedRealtime() - mDesTextView.getBase();
        }
        currentRecordTime = mDesTextView.getText().toString();
        isEndOfSpeech = true;
        iv_record_start.setImageResource(com.zalmevel.app.imkit.R.drawable.ic_voice_record_start);

        AudioRecordUtil.getInstance().stop();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        // Not cancelable, so the dialog closes only through one of its three buttons.
        builder.setCancelable(false);
        builder.setMessage("您当前正在录制中，请确认是否退出及保存");
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If recording was paused before the dialog opened, continuing leaves it paused.
                if (!wasRecording) {
                    return;
                }
                mDesTextView.setBase(SystemClock.elapsedRealtime() - mRecordedMillis);
                mDesTextView.setText(currentRecordTime);
                mDesTextView.start();
                isEndOfSpeech = false;
                AudioRecordUtil.getInstance().start();
                iv_record_start.setImageResource(com.zalmevel.app.imkit.R.drawable.ic_voice_record_pause);
                // Set explicitly because the dialog set isPause to false before showing.
                isPause = true;
            }
        });


        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Exit returns RESULT_CANCELED with no extras, so the recognised text is not
                // passed back.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        builder.setNeutralButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Save returns the same result as the done button.
                Intent intent = new Intent();
                intent.putExtra("txt", mEditText.getText().toString());
                intent.putExtra("id", "12345");
                intent.putExtra("name", voiceName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes the activity directly; the
        // choice is made in the dialog.
        showTipDialog(this);
    }
}
