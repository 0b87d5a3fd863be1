/*
 * Speech contract: play and stop a voice file, query whether playback is running, create a helper
 * bound to a FragmentActivity, start listening with a SpeechCallback, set recognition parameters
 * as strings, and read the recorded file path.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.callback.SimpleCallback;
import com.zalmevel.app.util.speech.SpeechCallback;

public interface IXunFeiWebService {
    /** 播放 */
    void playVoice(String path, Context mContext, SimpleCallback simpleCallback);

    /** 停止播放 */
    void stopVoice();

    /** 是否正在播放 */
    boolean isSpeaking();

    /** 创建工具承载类 */
    void createSpeechUtil(FragmentActivity activity);

    /** 获取录音文件路径 */
    String getmVoicePath();

    void startListening(SpeechCallback ct);

    void setNeedAudio(boolean needaudio);

    void setVad_eos(String vad_eos);

    void setVad_bos(String vad_bos);

    void setAsr_ptt(String asr_ptt);

    void stop(Context context);
}
