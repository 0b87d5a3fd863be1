/*
 * Writes a WAV file by putting a 44-byte header in front of the bytes of a raw PCM file, which are
 * copied unchanged. The format fields start at 16 kHz, 16-bit mono and can be replaced through
 * PcmToWavUtil before pcmToWav is called. pcmToWav then gets the header from header, sized to the
 * PCM file's length.
 */
package com.zalmevel.app.imkit.utils.voicelibrary.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Wraps raw PCM audio in a WAV header.
 */
public class WavUtils2 {

    private int sampleRate = 16000;
    private int channels = 1;
    private int bytesPerSample = 2;

    /**
     * @param sampleRate     samples per second, e.g. 16000
     * @param channels       1 mono, 2 stereo
     * @param bytesPerSample 2 for 16-bit PCM
     */
    public void PcmToWavUtil(int sampleRate, int channels, int bytesPerSample) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bytesPerSample = bytesPerSample;
    }

    /**
     * The length is read from the file channel before copying, because the header holds it and
     * must be written first.
     */
    public void pcmToWav(String pcmPath, String wavPath) throws IOException {
        try (FileInputStream in = new FileInputStream(pcmPath);
             FileOutputStream out = new FileOutputStream(wavPath)) {
            long dataLength = in.getChannel().size();
            out.write(header(dataLength));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    byte[] header(long dataLength) {
        // Bytes of audio per second; for the defaults this is 16000 * 1 * 2 = 32000.
        int byteRate = sampleRate * channels * bytesPerSample;
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data.
        b.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) (dataLength + 36));
        b.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16);
        b.putShort((short) 1).putShort((short) channels).putInt(sampleRate).putInt(byteRate);
        b.putShort((short) (channels * bytesPerSample)).putShort((short) (bytesPerSample * 8));
        b.put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) dataLength);
        return b.array();
    }
}
