/*
 * Robolectric test of VoiceToTextUtils.startListening on a missing file, a silent clip and a loud
 * clip, without and then with a speech engine that always answers "hello". wav writes a short clip
 * of 16-bit samples to the cache directory; recognise starts listening and polls until the
 * completion callback stores a nonzero state. The test clears the engine before the first case and
 * again at the end.
 */
package com.zalmevel.app.imkit.utils.audio;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Voice message to text: the states reported for a missing file, a silent clip and a clip the
 * speech engine recognises.
 */
@RunWith(RobolectricTestRunner.class)
public class ImkitVoiceToTextTest {

    /**
     * Shared with the callback through single-element arrays, since an anonymous class cannot
     * assign locals.
     */
    private final int[] state = {0};
    private final String[] text = {null};

    private File wav(String name, short amplitude) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The first 44 bytes are left unwritten, and 3200 bytes of samples follow them: 1600
        // 16-bit samples.
        byte[] data = new byte[44 + 3200];
        for (int i = 44; i + 1 < data.length; i += 2) {
            // Signs alternate per sample: i = 44 gives i/2 = 22, even, so +amplitude; i = 46 gives
            // 23, so -amplitude.
            short sample = (short) ((i / 2) % 2 == 0 ? amplitude : -amplitude);
            // Low byte first: 8000 is 0x1F40, giving 0x40 then 0x1F.
            data[i] = (byte) sample;
            data[i + 1] = (byte) (sample >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private void recognise(String path) throws Exception {
        // Reset so the state of an earlier call cannot end the wait; 0 is read as no answer yet.
        state[0] = 0;
        VoiceToTextUtils.getInstance().startListening(path, new VoiceToTextUtils.VoiceToTextCallBack() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onCompelte(String source, String result, int resultState) {
                state[0] = resultState;
                text[0] = result;
            }
        });
        // Polls at most 100 times with 20 ms sleeps, about two seconds, idling the main looper
        // each time so a callback posted there can run.
        for (int i = 0; i < 100 && state[0] == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(0, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void reportsFailedEmptyAndRecognised() throws Exception {
        VoiceToTextUtils.getInstance().setSpeechEngine(null);
        recognise("/no/such/file.wav");
        // A path with no file ends in the failed state.
        assertEquals(VoiceToTextUtils.STATE_FAILED, state[0]);

        recognise(wav("silent.wav", (short) 0).getAbsolutePath());
        // A clip of zero samples is reported as empty rather than failed.
        assertEquals(VoiceToTextUtils.STATE_EMPTY, state[0]);

        recognise(wav("loud.wav", (short) 8000).getAbsolutePath());
        // With no speech engine set, a loud clip still fails.
        assertEquals(VoiceToTextUtils.STATE_FAILED, state[0]);

        // The engine answers "hello" for any audio, so the same loud clip now succeeds with that
        // text.
        VoiceToTextUtils.getInstance().setSpeechEngine(audio -> "hello");
        recognise(wav("speech.wav", (short) 8000).getAbsolutePath());
        assertEquals(VoiceToTextUtils.STATE_SUCCESS, state[0]);
        assertEquals("hello", text[0]);
        VoiceToTextUtils.getInstance().setSpeechEngine(null);
    }
}
