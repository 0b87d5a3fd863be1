/*
 * Encodes and decodes Base64 with an alphabet the caller can swap, keeping a reverse lookup table
 * in step with the current alphabet and padding character. setBase64Table replaces both; encode
 * and decode read them, so a table set before a round applies to all its calls.
 */
package com.sydanor.pdf.core.kgsignature;

import java.io.ByteArrayOutputStream;

/**
 * Base64 coder with a replaceable alphabet: a table of 65 characters is the padding character
 * followed by the 64 digits, a table of 64 is the digits with '=' padding. An empty or invalid table
 * keeps the standard alphabet. Decoding skips characters outside the alphabet (line breaks).
 */
public class KGBase64 {
    private static final String STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    /**
     * Each alphabet position holds the character for that 6-bit value, 0 to 63.
     */
    private char[] table = STANDARD.toCharArray();
    /**
     * Maps a character code (0 to 255) back to its 6-bit value, or -1 when the character is not in
     * the alphabet.
     */
    private int[] reverse = buildReverse(table);
    private char pad = '=';

    public KGBase64() {
    }

    public void setBase64Table(String newTable) {
        // Resets the padding first so a 64-character table never keeps a padding character from an
        // earlier 65-character table.
        pad = '=';
        if (newTable != null && newTable.length() == 65) {
            pad = newTable.charAt(0);
            table = newTable.substring(1).toCharArray();
        } else if (newTable != null && newTable.length() == 64) {
            table = newTable.toCharArray();
        } else {
            table = STANDARD.toCharArray();
        }
        // Rebuilt after every table change, otherwise decode would still map characters by the old
        // alphabet.
        reverse = buildReverse(table);
    }

    private static int[] buildReverse(char[] t) {
        int[] r = new int[256];
        java.util.Arrays.fill(r, -1);
        for (int i = 0; i < t.length; i++) {
            r[t[i] & 0xFF] = i;
        }
        return r;
    }

    public String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // Four characters per started group of three bytes, e.g. 4 bytes give (4+2)/3*4 = 8
        // characters.
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int b0 = data[i] & 0xFF;
            int b1 = i + 1 < data.length ? data[i + 1] & 0xFF : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xFF : 0;
            // Example: the single byte 77 gives 77>>2 = 19 and (77&3)<<4 = 16, then two padding
            // characters, so "TQ==" in the standard alphabet.
            sb.append(table[b0 >> 2]);
            sb.append(table[((b0 & 3) << 4) | (b1 >> 4)]);
            sb.append(i + 1 < data.length ? table[((b1 & 0xF) << 2) | (b2 >> 6)] : pad);
            sb.append(i + 2 < data.length ? table[b2 & 0x3F] : pad);
        }
        return sb.toString();
    }

    public byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The first padding character ends the input; anything after it is ignored.
            if (c == pad) {
                break;
            }
            int v = c < 256 ? reverse[c] : -1;
            if (v < 0) {
                continue;
            }
            // Collects 6 bits per character and writes a byte once 8 are held, e.g. 19 then 16
            // give 1232 with 12 bits, so 1232>>4 = 77 is written and 4 bits remain. Leftover bits
            // under 8 at the end are dropped. Only the low bits are read, so high bits shifted out
            // of the int do not matter.
            buffer = (buffer << 6) | v;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xFF);
            }
        }
        return out.toByteArray();
    }

    public byte[] decode(byte[] text) {
        // ISO-8859-1 turns each byte into one character of the same code, so every byte is looked
        // up as itself.
        return text == null ? null : decode(new String(text, java.nio.charset.StandardCharsets.ISO_8859_1));
    }
}
