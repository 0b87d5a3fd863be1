/*
 * Plays audio either from a file through a MediaPlayer or from raw PCM bytes through an AudioTrack
 * that streams 16-bit stereo at 22050 Hz. The no-argument constructor builds only the AudioTrack,
 * and the MediaPlayer constructor sets only the player, so which methods work depends on how the
 * instance was made. pause, continuePlay and getPosition share isPause and pausePositon to
 * remember where file playback stopped. stop releases both players and puts a new MediaPlayer in
 * place, so a later play(String) can still work.
 */
package com.almetix.iapppdf;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class PlaySound {
    private static final String TAG = "PlaySound";

    private MediaPlayer mediaPlayer;

    // 管理播放音频的 AudioTrack 对象
    private AudioTrack audioTrack;
    // 记录播放状态的暂停、停止状态
    private Boolean isPause = false;
    private int duration = 0; // 声音资源的时长（毫秒）
    private int pausePositon = 0; // 记录暂停播放的位置
    private int bufSize;


    public PlaySound() {
        //设置参数,bufSize指的是缓冲区大小
        bufSize = AudioTrack.getMinBufferSize(22050, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        //使用参数，创建AudioTrack
        int sampleRate = 22050;
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
    }

    public PlaySound(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * Seeks to the last saved position before starting, so playback resumes where pause or
     * getPosition last recorded it.
     */
    public void continuePlay(){
        if (mediaPlayer!=null) {
            mediaPlayer.seekTo(pausePositon);
            Log.d("bb", "position="+pausePositon);
            mediaPlayer.start();
            isPause = false;
        }
    }

    //获取播放进度
    public int getPosition(){

        // The saved position is only refreshed while playing, so after a pause this keeps
        // returning the position captured at pause time.
        if (mediaPlayer.isPlaying()){
            pausePositon = mediaPlayer.getCurrentPosition();
        }
        return pausePositon;
    }

    //获取总时长
    public int getTotalTime() {

        // duration holds milliseconds set by play(String), and integer division gives whole
        // seconds: 95400 ms gives 95, and it stays 0 before any file has played.
        return duration/1000;
    }


    /**
     * Works as a toggle. When already paused it starts the player again; otherwise it saves the
     * position, pauses if playing and marks the state paused. It returns the new paused state, or
     * false when there is no player.
     */
    public Boolean pause(){
        if (mediaPlayer != null) {
            if (isPause) { //说明暂停了，如果点开始播放则从原暂停位置继续播放
                mediaPlayer.start();
                isPause = false;
            } else {  //,点击暂停按钮，则暂停
                boolean isPlaying = mediaPlayer.isPlaying();
                Log.d("Kevin", "mediaPlayer.isPlaying() : " + isPlaying);
                if (isPlaying) {
                    Log.d("Kevin", "pauseSound1");
                    pausePositon = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                }
                // The flag is set even when the player was not playing, so the next call takes the
                // resume branch.
                isPause = true;
            }
            return isPause;
        } else {
            return false;
        }
    }


    public boolean play(String filePath) {
        File file = new File(filePath);

        if (file.exists()) {
            // reset puts the player back into the idle state that setDataSource requires, which
            // lets a player that already played a file be reused.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                // The duration is read after prepare, once the length is known.
                duration = mediaPlayer.getDuration();
                return true;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "IllegalArgumentException==" + e.toString());
                return false;
            } catch (SecurityException e) {
                Log.e(TAG, "SecurityException==" + e.toString());
                return false;
            } catch (IllegalStateException e) {
                Log.e(TAG, "IllegalStateException==" + e.toString());
                return false;
            } catch (IOException e) {
                Log.e(TAG, "IOException==" + e.toString());
                return false;
            }
        } else {
            return false;
        }
    }

    //播放原始音频数据
    public boolean play(byte[] recordingData) {
        boolean result = false;
        if (audioTrack != null) {
            // A track in the uninitialized state, which release leaves behind after stop, is
            // rebuilt with the same format before it plays.
            if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 22050,
                        AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
            }
            audioTrack.play();
            audioTrack.write(recordingData, 0, recordingData.length);// 往播放器写数据
            result = true;
        }
        return result;
    }

    public void stop() {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // After release this player cannot be used again, so a new one replaces it.
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            isPause = false;
        }
        if (audioTrack != null) {
            audioTrack.release();
        }
    }

    public static MediaPlayer getMediaPlayer(PlaySound playSound) {
        return playSound.mediaPlayer;
    }

    public static Boolean setPaused(PlaySound playSound, Boolean isPaused) {
        playSound.isPause = isPaused;
        return isPaused;
    }

    /**
     * Listener for asynchronous preparation: once the outer instance's player is ready it starts
     * it and clears the paused flag.
     */
    public class playlistener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            getMediaPlayer(PlaySound.this).start();
            setPaused(PlaySound.this, false);
        }
    }

}
