/*
 * Records microphone audio in two independent ways. start, pause, the no-argument start and stop
 * drive a MediaRecorder that encodes AMR-NB into a file. startRecord and stopRecord capture raw
 * 16-bit stereo PCM at 22050 Hz with an AudioRecord on a background thread. That thread runs
 * recordLoop, which appends every chunk read to memory while the volatile recording flag stays
 * true and keeps a rough loudness value in amplitudeEma. When stopRecord clears the flag, the loop
 * stores rawData and the thread notifies the handler.
 */
package com.almetix.iapppdf;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RecordSound {

    private static String fileName = "";
    private static String  defaultFileName= "";
    /**
     * 采样率:每秒多少个点
     */
    public static  int sampleRateInHz = 22050;
    /**
     *  channels - 声道。1表示单声道，2表示双声道。
     */
    public static  int channels = 2;
    /**
     * bit_sample - 量化精度(采样位宽)。例如每次采样得到的PCM数据用2个字节存储就为16。
     */
    public static  int bitSample = 16;

    private static final double SMOOTHING_FACTOR = 0.6;
    private MediaRecorder mediaRecorder=null;          //录音对象
    private Handler handler;        //处理录音结果的Handler
    private double amplitudeEma=0.0;
    private AudioRecord audioRecord;    //录音的AudioRecord对象

    private int audioSource = MediaRecorder.AudioSource.MIC;  //音频采集来源
    private int channelConfig = AudioFormat.CHANNEL_IN_STEREO;  //声道数

    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;  //采样位数
    private int bufferSize = 0;    //最小缓冲区大小
    /**
     * volatile, so the capture thread sees the write made by stopRecord on another thread and
     * leaves its loop.
     */
    private volatile boolean recording = false;  // 记录录音的状态
    private byte[] rawData = null;    //原始录音数据

    // 录音的线程
    public class RecordRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // startRecording can leave the recorder stopped instead of throwing, so the state
                // is checked right after the call.
                getAudioRecord(RecordSound.this).startRecording();
                // A stopped state means recording did not begin. Message 7 reports failure and
                // message 8 reports that the loop ended and rawData is ready.
                if (getAudioRecord(RecordSound.this).getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                    Log.d("bb", "this is not recording");
                    Message message = new Message();
                    message.what = 7;
                    getHandler(RecordSound.this).sendMessage(message);

                } else {

                    // 将recording置为true，在recordLoop中控制开始录音
                    setRecording(RecordSound.this, true);
                    // 开始录音，并将录音的数据保存到内存中
                    runRecordLoop(RecordSound.this);
                    Log.d("bb", "record over");
                    Message message = new Message();
                    message.what = 8;
                    getHandler(RecordSound.this).sendMessage(message);
                }
            } catch (Exception e) {
                System.out.println("====Exception:" + e.getMessage());

                Message message = new Message();
                message.what = 7;
                getHandler(RecordSound.this).sendMessage(message);
            }

        }
    }

    public RecordSound(Handler handler) {
        this.handler = handler;
    }

    private  void recordLoop() {
        // The buffer has the minimum size computed in initAudioRecord, so each read asks for at
        // most that many bytes; bytes_pkg refers to the same array.
        byte[] tempBuffer = new byte[bufferSize];
        byte[] bytes_pkg = tempBuffer;
        // The loop reads through a local reference, because stopRecord sets the field to null
        // while this thread may still be looping.
        AudioRecord record = audioRecord;
        rawData = null;

        try {
            ByteArrayOutputStream cache = new ByteArrayOutputStream(8 * 512);
            while (recording) {
                int bufferRead = record.read(tempBuffer, 0, bufferSize);

                // Loudness estimate: square every buffer byte and sum, divide by the bytes read
                // and by 344, drop the sign and halve with a shift. For example, four bytes 100,
                // -100, 100, -100 give 40000, then 10000, about 29.07, truncated to 29, and
                // finally 14.
                int v = 0;
                for (int i = 0; i < bytes_pkg.length; i++) {
                    v += bytes_pkg[i] * bytes_pkg[i];
                }
                amplitudeEma = Math.abs((int) ((float) v / bufferRead / 344.0F)) >> 1;

                // Chunks that return an error code or no data are not appended.
                if (bufferRead > 0) {//拼接字节数组
                    cache.write(tempBuffer, 0, bufferRead);
                }
            }
            // The collected chunks become rawData only after the loop ends. rawData was cleared at
            // the start, so a session that fails with an IOException leaves null rather than the
            // previous audio.
            cache.close();
            rawData = cache.toByteArray();
            Log.d("bb", "record end ");
            if (rawData != null) {
                Log.d("bb", "rawData : " + rawData);
            }
        } catch (IOException e) {
            Log.e("bb", e.toString());
        }
    }

    public static AudioRecord getAudioRecord(RecordSound recordSound){
        return recordSound.audioRecord;
    }

    public static Handler getHandler(RecordSound recordSound){
        return  recordSound.handler;
    }

    public static void runRecordLoop(RecordSound recordSound){
         recordSound.recordLoop();
    }

    public static boolean setRecording(RecordSound recordSound,boolean isRecording){
        recordSound.recording = isRecording;
        return isRecording;
    }
   //获取音量大小
    public double getAmplitude() {
        if (mediaRecorder != null) {
            // getMaxAmplitude reports the peak since its previous call, so polling yields a peak
            // per interval. The value is scaled by a fixed divisor, so 5400 gives 2.0. Without an
            // active MediaRecorder the result is 0.
            return  mediaRecorder.getMaxAmplitude()/2700.0;
        }
        else
            return 0;
    }
    //获取录音数据的音量估计
    public double getAmplitudeEMA() {
        return amplitudeEma;
    }

    public byte[] getRawData() {
        return rawData;
    }

    /**
     * Only affects the file recorder; PCM capture started with startRecord is not paused.
     */
    public void pause(){
        if (mediaRecorder!=null){
            mediaRecorder.pause();
        }
    }

   //开始录音
    public boolean start(String fileName) {

        // An existing recorder is reused and reconfigured. The calls below must keep this order,
        // because MediaRecorder rejects an encoder or output file set before the output format.
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }

        //1.设置音频来源
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //2.设置输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        //3.设置音频的编码
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        //4.设置音频存放的路径
        mediaRecorder.setOutputFile(fileName);

        try {
            //5.准备
            mediaRecorder.prepare();
            //6.录音
            mediaRecorder.start();
            Log.d("bb", "startstart");
            amplitudeEma=0.0;
            return true;
        } catch (IllegalStateException e) {
            // Errors are printed, the broken recorder is released and false is returned.
            System.out.print(e.getMessage());
            mediaRecorder.release();
            mediaRecorder = null;
        } catch (IOException e) {
            System.out.print(e.getMessage());
            mediaRecorder.release();
            mediaRecorder = null;
        }
        return false;
    }


    private void initAudioRecord() {
        //根据指定的参数获取最小缓冲区大小
        bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig,
                audioFormat);
        audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig,
                audioFormat, bufferSize);

    }


    public void startRecord(String fileName) {
        amplitudeEma=0.0;
        this.fileName = fileName;
        // 初始化AudioRecord
        initAudioRecord();
        if (audioRecord != null) {
            // 开启线程开始录音，将录音的数据保存在内存中
            Thread thread = new Thread(new RecordSound.RecordRunnable());
            thread.start();
        }

    }

    public void start() {

        if (mediaRecorder!=null){
            mediaRecorder.resume();
        }

    }


    public void stop(){
        if (mediaRecorder != null){
            Log.d("bb", "start stop");
            try {
                // The finally block releases and clears the recorder even when stop throws, so the
                // next start builds a new recorder.
                mediaRecorder.stop();  //停止录音
            } finally {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    public void stopRecord() {
        if (audioRecord != null) {
            // The flag is cleared before the recorder is stopped and released, so the loop ends
            // after its current pass.
            recording = false;
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }

    }

}
