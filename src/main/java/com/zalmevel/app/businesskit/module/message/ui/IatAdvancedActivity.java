/*
 * Records speech through a shared voice client, shows the live transcription, converts the
 * captured PCM to WAV and uploads it. The upload sends the transcript, server file id, recorded
 * duration, title and segment JSON back to the caller as the activity result. The record button
 * toggles between goONVoice and stopVoice, which share isPause, currentRecordTime and the
 * chronometer base. Client callbacks hand their view updates to a main-looper handler. Audio focus
 * loss, a ringing call and the top bar's back text all pause recording through stopVoice.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.voicelibrary.VoiceIATClientV2;
import com.zalmevel.app.imkit.utils.voicelibrary.constant.CommProtocol;
import com.zalmevel.app.imkit.utils.voicelibrary.listeners.OnMessageListener;
import com.zalmevel.app.imkit.utils.voicelibrary.utils.WavUtils2;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.RxPermissions;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class IatAdvancedActivity extends PBaseActivity {

    /**
     * Bound to the main looper in onCreate, so runnables posted from client callbacks touch views
     * on the UI thread whatever thread the client calls from.
     */
    private Handler handler;
    private ScrollView tvScroll;
    private TextView tvMsg;
    private TextView tvClearText;
    private TextView tvIATStart;

    /**
     * Obtained with getInstance, so it is shared rather than created here; onDestroy releases its
     * resources.
     */
    private VoiceIATClientV2 voiceClient;
    /**
     * This holds the latest segment array from onProgressMessage. Until the first progress
     * message it is empty, so the upload success path still returns "[]" as textJson.
     */
    JSONArray jsonArray = new JSONArray();
    private ProgressDialog mProgressDialog;
    /**
     * Collects only the final segments; partial segments are shown on top of it but never stored.
     */
    private StringBuilder mBuilder = new StringBuilder();
    private Chronometer mChronometer;
    /**
     * Milliseconds recorded so far across all pause/resume cycles, read back by goONVoice to
     * continue the chronometer where it stopped.
     */
    long currentRecordTime = 0;
    /**
     * Total recorded milliseconds at the latest pause, sent as the "duration" extra after a
     * successful upload.
     */
    private long finishTime;
    /**
     * Comes from the "titleName" extra; when that is empty, initTopBar2 fills in a default.
     */
    String voiceName;
    private TextView mSendTextView;
    private ImageView iv_record_start;
    /**
     * True while recording runs, despite the name: goONVoice sets it from false to true and starts
     * the client, and stopVoice sets it back.
     */
    private boolean isPause;

    @Override
    protected void onDestroy() {
        // The client is a shared instance, so its resources are released when this screen goes
        // away.
        super.onDestroy();
        voiceClient.releaseAllResources();
    }

    /**
     * Prepares the chronometer without starting it; counting begins in goONVoice.
     */
    public void timeAppear() {
        // 显示时间
        mChronometer.setVisibility(View.VISIBLE);
        // 清零：
        mChronometer.setBase(SystemClock.elapsedRealtime());
        // 设置时间格式：
        //计时器显示内容
        mChronometer.setFormat("%s");
    }

    /**
     * Builds the title and subtitle from the current time and sends the top bar's back action to
     * the exit dialog.
     */
    private void initTopBar2() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        SimpleDateFormat format1 = new SimpleDateFormat("MMdd");
        // Only the subtitle format is pinned to GMT+08; the MMdd title suffix uses the device's
        // default time zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date = new Date(System.currentTimeMillis());
        String dateTimeText = format.format(date);
        String monthDay = format1.format(date);
        if (StringUtil.isEmpty(voiceName)) {
            // The default title ends in the month and day as four digits, so two recordings made
            // on the same day get the same default name.
            voiceName = "新语音_" + monthDay;
        }

        // With the default back turned off, a tap on the back text runs the listener below instead
        // of closing the screen.
        this.getTopBar().setDefaultBack(false);
        this.getTopBar().setBackText("返回").setTitle(voiceName).setSubTitle(dateTimeText).setToolBarClickListener(
                new TopBar.ToolBarClickListener() {
                    @Override
                    public void onClick(View view, TopBar.Type type) {
                        switch (type) {
                            case LEFT_TYPE:
                                showTipDialog(IatAdvancedActivity.this);
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
    }

    private String SESSION_ID = "YOUR_SESSION_ID"; //申请的SESSION_ID，必填
    private String APP_KEY = "YOUR_APP_KEY"; //用户的APP_KEY，必填
    private String APP_SECRET = "YOUR_APP_SECRET"; //用户的APP_SECRET，必填

    private final String PUBLIC_KEY = APP_KEY;
    private final String PRIVATE_KEY = APP_SECRET;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iat_advanced);
        voiceName = getIntent().getStringExtra("titleName");
        tvScroll = (ScrollView) findViewById(R.id.tvScroll);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        iv_record_start = (ImageView) findViewById(R.id.iv_record_start);
        tvClearText = (TextView) findViewById(R.id.tvClearText);
        tvIATStart = (TextView) findViewById(R.id.tvIATStart);
        tvIATStart.setBackgroundColor(Color.GREEN);
        mSendTextView = findViewById(com.zalmevel.app.businesskit.R.id.tv_send);
        mChronometer = (Chronometer) findViewById(com.zalmevel.app.businesskit.R.id.voice_tip);
        mChronometer.setVisibility(View.VISIBLE);
        IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (service != null) {
            mSendTextView.setTextColor(service.getColorPrimary(this));
            iv_record_start.setColorFilter(service.getColorPrimary(this), PorterDuff.Mode.SRC_IN);
        }
        handler = new Handler(getMainLooper());
        voiceClient = VoiceIATClientV2.getInstance();
        // The value is in milliseconds, so recording is limited to 60 seconds; onClose shows a
        // timeout toast when the client closes for that reason.
        voiceClient.setMaxRecordTime(60000);//设置最长录音的时间
        timeAppear();
        mSendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading is only allowed while paused (isPause false); during recording the
                // user is asked to stop first.
                if (!isPause) {
                    String filePath = VoiceIATClientV2.savedFilePath;//上传的文件地址
                    File file = new File(filePath);
                    Log.e("xunfei555", filePath);
                    uploadFileToServer();
                } else {
                    Toast.makeText(IatAdvancedActivity.this, "请停止录音后完成", Toast.LENGTH_SHORT).show();
                }
            }
        });
        voiceClient.setMessageListener(new OnMessageListener() {
            @Override
            public void onOpen(Short code, String msg) {
            }

            @Override
            public void onClose(int code, final String reason, final boolean remote) {
                // Any close of the client session, timeout or otherwise, puts the transcription
                // button back to its start state.
                finishIAT();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The toast appears only for the local timeout reason, not when the remote
                        // side closed the session.
                        if ("recording time out".equals(reason) && !remote) {
                            Toast.makeText(IatAdvancedActivity.this, "超时了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onResult(String result) {
            }

            @Override
            public void onError(final Exception exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Errors are appended to the transcript view rather than replacing it, and
                        // the view then scrolls to show them.
                        tvMsg.setText(tvMsg.getText().toString() + "\n出错了：" + exception.getMessage() + "\n");
                        tvScroll.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }


            @Override
            public void onProgressMessage(final String message, final JSONArray json, final boolean isFinal) {
                // Each call replaces the stored array, so only the latest segment array reaches
                // the "textJson" extra.
                jsonArray = json;
                // The displayed text is the stored final segments plus the current message. For
                // example, with "Hello " stored and a partial "wor", the view shows "Hello wor"; a
                // final "world." is then appended, so the buffer becomes "Hello world.".
                final String text = mBuilder.toString() + message;
                if (isFinal) {
                    mBuilder.append(message);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvMsg.setText(text);
                        tvScroll.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });
        //设置Engine type
        voiceClient.initBaseUrl("10.65.78.56", "4567", SESSION_ID, CommProtocol.WEB_SOCKET, true).
                initClientV3(this);
        voiceClient.setDebugLog(true);
        voiceClient.setParameter("engine_type", "cloud");
        voiceClient.setParameter("bos", "4000");
        voiceClient.setParameter("eos", "8000");

        //清空显示内容
        tvClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvMsg.setText("");
            }
        });

        //开始转写/结束转写按钮触发的操作
        tvIATStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's state is read from its own label: the start label means idle, and
                // any other text means transcription is running.
                if (tvIATStart.getText().equals("开始转写")) {
                    //点击开始转写，改变字体颜色和显示
                    tvIATStart.setText("结束转写");
                    tvIATStart.setTextColor(Color.WHITE);
                    tvIATStart.setBackgroundColor(Color.RED);

                    //开始语音转写
                    voiceClient.startIAT();
                } else {
                    // The label is reset before the client stops, so it is already back to its
                    // start state when onClose calls finishIAT again.
                    finishIAT();

                    //停止语音转写
                    voiceClient.stopIAT();

                }
            }
        });
        iv_record_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isPause true, recording is running, so the tap pauses it; otherwise the tap
                // resumes.
                if (isPause) {
                    stopVoice();
                } else {
                    goONVoice();
                }

            }
        });

        initTopBar2();
        // Permissions and audio focus are requested last, after the client and all listeners are
        // in place.
        operate(this);
    }

    public void goONVoice() {
        // This flips rather than sets the flag, so callers must only invoke it while paused; the
        // record button and the dialog's continue button do so after stopVoice.
        isPause = !isPause;
        iv_record_start.setImageResource(R.drawable.ic_voice_record_pause);
        voiceClient.startIAT();
        // Moving the base back by the time already recorded lets the display resume from it. For
        // example, after 12000 ms the base becomes now minus 12000, so the chronometer shows 00:12
        // and keeps counting.
        mChronometer.setBase(SystemClock.elapsedRealtime() - currentRecordTime);
        mChronometer.start();
    }

    public void stopVoice() {
        // The audio focus, phone state and top bar paths call this at any time. Unless recording
        // runs, it only stops the transcription (which the start-transcribing button may have
        // started), so the flip below always goes from recording to paused.
        if (!isPause) {
            voiceClient.stopIAT();
            return;
        }
        isPause = !isPause;
        // elapsedRealtime minus base gives the full total, earlier segments included, because
        // goONVoice moved the base back by them.
        currentRecordTime = SystemClock.elapsedRealtime() - mChronometer.getBase();
        iv_record_start.setImageResource(R.drawable.ic_voice_record_start);
        finishTime = SystemClock.elapsedRealtime() - mChronometer.getBase();
        mChronometer.stop();
        voiceClient.stopIAT();
    }


    private void operate(FragmentActivity activity) {

        RxPermissions rxPermissions = new RxPermissions(activity);
        // The request is bound to ON_DESTROY, so the subscription ends with this screen and its
        // callbacks cannot run after destruction.
        rxPermissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
        ).as(RxLifecycleUtils.untilBindLifecycle(activity, Lifecycle.Event.ON_DESTROY)
        ).subscribe(new BaseObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Only after all permissions are granted is transient audio focus requested; a
                // refusal simply leaves focus unrequested, while onFail closes the screen.
                if (aBoolean) {
                    try {
                        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);//音频焦点

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
                AppToast.toastShort("打开麦克风失败！");
                finish();
            }
        });
    }


    /**
     * Pauses recording when another app takes the audio focus; regaining focus only logs and never
     * resumes recording on its own.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: //获得焦点---其它应用 已经释放音频焦点
                    Log.e("xunfei", "状态:麦克风空闲");
                    break;

                case AudioManager.AUDIOFOCUS_LOSS: //失去焦点---麦克风被其它应用完全占用  需要 停止播放录制
                    Log.e("xunfei", "状态:麦克风被其他应用占用");
                    stopVoice();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: //临时失去焦点---被其它应用(如电话)短暂占用  需要 停止播放录制
                    stopVoice();
                    Log.e("xunfei", "状态:麦克风被其他应用短暂占用（如来电）");
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: //应用降低音频到“安静”而不是完全静音，这是一个提示，没有必要停止播放
                    break;
            }
        }
    };


    /**
     * Restores the start label, black text and green background, the same state that onCreate and
     * the button handler expect to find when idle.
     */
    private void finishIAT() {
        tvIATStart.setText("开始转写");
        tvIATStart.setTextColor(Color.BLACK);
        tvIATStart.setBackgroundColor(Color.GREEN);
    }

    /**
     * 上传音频至服务器
     */
    private void uploadFileToServer() {

        // The dialog opens before the WAV conversion, so the user sees it through both the
        // conversion and the upload.
        showProgressDialog();
        long timeMillis = Calendar.getInstance().getTimeInMillis();

        // Each upload writes a new WAV file under the app's files directory, named by the current
        // millisecond time.
        String file = getFilesDir() + File.separator + timeMillis + ".wav";
        String s = VoiceIATClientV2.savedFilePath;
        File file1 = new File(file);
        try {
            WavUtils2 wavUtils = new WavUtils2();
            // The converter is set up with 16000, 1 and 2 before pcmToWav reads the client's saved
            // PCM file.
            wavUtils.PcmToWavUtil(16000, 1, 2);
            wavUtils.pcmToWav(s, file);
        } catch (Exception e) {
            // A failed conversion is only logged, and the upload below still goes ahead with
            // whatever file exists at that path.
            e.printStackTrace();
        }
        PostFormBuilder post = EmOkHttp.post();
        String getValidUploadAPI = NewAPIConst.getValidUploadAPI;
        post.addParams("module", "document");
        post.addParams("permission", "1");
        String fileName = null;
        post.addParams("name", FileUtils.getFileName(file1));
        post.addParams("size", String.valueOf(file1.length()));
        // fileName is never assigned, so the multipart field name is always "file".
        String name = TextUtils.isEmpty(fileName) ? "file" : fileName;
        post.addFile(name, file1.getName(), file1);
        post.url(getValidUploadAPI).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                try {
                    String idResult = null;
                    int code = jsonObject.optInt("code");
                    JSONObject data = jsonObject.optJSONObject("data");
                    // Only code 200 returns a result and closes the screen. Any other code just
                    // dismisses the dialog and leaves the user here, and a missing "data" object
                    // throws into the catch, which also dismisses it.
                    if (code == 200) {
                        idResult = data.optString("id");
                        Intent intent = new Intent();
                        String text = tvMsg.getText().toString();
                        intent.putExtra("txt", text);
                        intent.putExtra("id", idResult);
                        intent.putExtra("duration", finishTime);
                        intent.putExtra("name", voiceName);
                        intent.putExtra("textJson", jsonArray.toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    mProgressDialog.dismiss();
                    Log.e("xunfei5", jsonObject.toString() + "\n" + idResult);
                } catch (Exception e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetException e) {
                mProgressDialog.dismiss();
                AppToast.toastShort("文件上传失败:" + e.toString());
            }

            @Override
            public void inProgress(long current, long total, int id) {
                super.inProgress(current, total, id);
                // Progress beyond the total is dropped, so the ratio stays within 0 to 1.
                if (current > total) return;//有些时候会出现进度值比总进度还大
                double progress = (current * 1.0) / total * 1.0;
                try {
                    NumberFormat numFormat = NumberFormat.getInstance();
                    numFormat.setGroupingUsed(false);
                    // NumberFormat's default keeps at most three fraction digits, so the ratio is
                    // rounded before being parsed back. For example, 1 of 3 bytes gives 0.333, and
                    // the bar shows 33.
                    double index = Double.parseDouble(numFormat.format(progress));
                    JSONObject object = new JSONObject();
                    object.put("progress", index);
                    object.put("filePath", VoiceIATClientV2.savedFilePath);
                    AppLog.i("inProgress",object.toString());

                    if (mProgressDialog != null) {
                        mProgressDialog.setProgress((int) (100 * index));
                        // A completed transfer closes the dialog even before onResponse runs;
                        // onResponse dismisses it again.
                        if (index == 1)
                            mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The back key does nothing here; leaving goes through the top bar's back text and the exit
     * dialog.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void showProgressDialog() {
        // Each call builds a new dialog in the field, which the upload callbacks later dismiss.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMax(100);
        // 把进度设置为0
        mProgressDialog.setProgress(0);
        // Touching outside does not close the dialog, so it stays up until the upload callbacks
        // dismiss it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();
    }


    private void rawToWave(final File rawFile, final File waveFile) throws IOException {

        byte[] rawData = new byte[(int) rawFile.length()];
        DataInputStream input = null;
        try {
            input = new DataInputStream(new FileInputStream(rawFile));
            input.read(rawData);
        } finally {
            if (input != null) {
                input.close();
            }
        }

        DataOutputStream output = null;
        try {
            int sampleRate = 8000;//AudioRecord中的采样率
            int channel = 2;//2个字节 16bit
            output = new DataOutputStream(new FileOutputStream(waveFile));
            // WAVE header
            writeString(output, "RIFF"); // ChunkID
            writeInt(output, 36 + rawData.length); // ChunkSize
            writeString(output, "WAVE"); // Format
            writeString(output, "fmt "); // Subchunk1ID
            writeInt(output, 16); // Subchunk1Size
            writeShort(output, (short) 1); //AudioFormat （1是pcm，2是adpcm）
            //单声道固定为1
            writeShort(output, (short) 1); //NumChannels
            writeInt(output, sampleRate);//SampleRate
            writeInt(output, (int) (sampleRate * (long) channel / 8));//ByteRate
            writeShort(output, (short) (1 * 1 * channel / 8)); // BlockAlign
            writeShort(output, (short) 16); //BitsPerSample 设置为16位
            writeString(output, "data"); // Subchunk2ID
            writeInt(output, rawData.length);// Subchunk2Size

            short[] shortArray = new short[rawData.length / 2];
            ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray);
            ByteBuffer byteBuffer = ByteBuffer.allocate(shortArray.length * 2);
            for (short s : shortArray) {
                byteBuffer.putShort(s);
            }
            // 将音频数据写入缓冲流
            output.write(byteBuffer.array());
        } finally {
            if (output != null) {
                output.close();
            }
        }
    }

    public void writeShortLE(DataOutputStream outStream, short element) throws IOException {
        outStream.writeByte(element & 255);
        outStream.writeByte(element >> 8 & 255);
    }

    /**
     * DataOutputStream.write(int) keeps only the low 8 bits, so the shifts emit the value
     * little-endian. For example, 0x12345678 is written as 78 56 34 12.
     */
    private void writeInt(DataOutputStream output, int value) throws IOException {
        output.write(value >> 0);
        output.write(value >> 8);
        output.write(value >> 16);
        output.write(value >> 24);
    }

    /**
     * Two bytes, low byte first, in the same way as writeInt.
     */
    private void writeShort(DataOutputStream output, short value) throws IOException {
        output.write(value >> 0);
        output.write(value >> 8);
    }

    /**
     * Writes one byte per char, taking each char's low 8 bits, which suits ASCII chunk tags such
     * as "RIFF".
     */
    private void writeString(DataOutputStream output, String value) throws IOException {
        for (int i = 0; i < value.length(); i++) {
            output.write(value.charAt(i));
        }
    }

    public void showTipDialog(Context context) {
        // Recording is paused before the dialog opens, so the choice is made with the chronometer
        // stopped and the total already saved.
        stopVoice();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        // Not cancelable, so the dialog closes only through one of its three buttons.
        builder.setCancelable(false);
        builder.setMessage("您当前正在录制中，请确认是否退出及保存");
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resumes recording and the chronometer from the saved total.
                goONVoice();
            }
        });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty intent with RESULT_CANCELED tells the caller that nothing was saved.
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            }
        });
        builder.setNeutralButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saving goes through the same upload as the send button and closes the screen
                // only if the server returns code 200.
                uploadFileToServer();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Of the call states it handles, only ringing pauses recording; idle and off-hook are logged
     * and nothing else.
     */
    PhoneStateListener listener = new PhoneStateListener() {

        //电话相关状态发生变化就会触发此方法
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:    //无任何状态时
                    Log.e("xunfei", "状态:TelephonyManager.CALL_STATE_IDLE");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:    //接听电话时
                    Log.e("xunfei", "状态:CALL_STATE_OFFHOOK");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:    //电话响铃时
                    Log.e("xunfei", "状态:CALL_STATE_RINGING");
                    stopVoice();
                    break;
            }
            super.onCallStateChanged(state, phoneNumber);
        }
    };
}
