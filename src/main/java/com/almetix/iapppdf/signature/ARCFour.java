/*
 * Implements the RC4 stream cipher over a 256-entry permutation. setKey resets the stream indices
 * and runs the key schedule. Every write overload funnels into the single-byte write, which
 * advances the indices, swaps two entries and XORs the next keystream byte into the output. The
 * permutation and indices persist between calls, so one keyed instance encrypts or decrypts one
 * continuous stream, and setKey must come first.
 */
package com.almetix.iapppdf.signature;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ARCFour {

  private int streamI;
  private int streamJ;
  private int[] state;
  private static final void swap(int[] state, int i, int j) {
    int tmp = state[i];
    state[i] = state[j];
    state[j] = tmp;
  }

  private static final int toUnsigned(byte b) {
    return b < 0 ? b + 256 : b;
  }

  public ARCFour() {
    state = new int[256];
  }

  public void setKey(byte[] key) {
    streamI = 0;
    streamJ = 0;
    // Accepts 1 to 32 key bytes; the indices are reset above, so rekeying restarts the stream.
    if (key.length < 1 || key.length > 32) {
      throw new IllegalArgumentException("" + "number of bytes must be between 1 and 32");
    }

    int i, j = 0;
    for (i = 0; i < state.length; ++i) {
      state[i] = i;
    }
    byte[] k = key;
    j = 0;
    int keyPos = 0;
    for (i = 0; i < state.length; ++i) {
      j = (toUnsigned(k[keyPos]) + state[i] + j) % state.length;

      swap(state, i, j);
      // Cycles through the key: a 3-byte key is used at positions 0,1,2,0,1,2 and so on across the
      // 256 swaps.
      keyPos = (keyPos + 1) % k.length;
    }
  }

  public void write(byte b, OutputStream out) throws IOException {
    streamI = (streamI + 1) % state.length;
    streamJ = (state[streamI] + streamJ) % state.length;
    swap(state, streamI, streamJ);
    out.write(b ^ (byte) state[(state[streamI] + state[streamJ]) % state.length]);
  }

  public void write(byte[] b, OutputStream out) throws IOException {
    for (byte element : b) {
      write(element, out);
    }
  }

  public void write(InputStream is, OutputStream out) throws IOException {
    byte[] b = new byte[1024];
    while (true) {
      int read = is.read(b);
      if (read == -1) {
        break;
      }
      write(b, 0, read, out);
    }
  }

  public void write(byte[] b, int off, int len, OutputStream out)
          throws IOException {
    for (int i = off; i < off + len; ++i) {
      write(b[i], out);
    }
  }
}
