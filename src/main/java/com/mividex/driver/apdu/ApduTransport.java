/*
 * Carries APDU commands to a device over a framed byte link and returns the device's responses.
 * sendApdu widens the command to 0..255 shorts and runs the exchange in sendFrameWithRetry. That
 * method builds frames with buildFrame, writes them to listener through deliver, and reacts to
 * replies it takes from a 16-slot ring queue. The public parse method takes raw incoming bytes and
 * rebuilds frames across calls, checking the length complements and the CRC; enqueue stores each
 * frame that passes, with its arrival time. The queue is shared by both sides, guarded by
 * queueLock, with frameAvailable signalling each arrival; all state is static, and sendApdu is
 * synchronized, so only one exchange runs at a time.
 */
package com.mividex.driver.apdu;

import android.os.SystemClock;

import com.mividex.driver.util.BytesUtil;
import com.mividex.driver.util.LogUtil;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

// ─── 协议传输层 ─────────────────────────────────────────────────────────────────

public class ApduTransport {
    private static final String TAG = "g";

    /**
     * Set by enqueue when a type 0x90 frame with data arrives, and cleared by cancel and abort.
     */
    static boolean initialized = false;

    /**
     * Holds one permit per enqueued frame; the sending loop waits on it in 10 ms slices, and reset
     * drains it.
     */
    static final Semaphore frameAvailable = new Semaphore(0);
    /**
     * Binary semaphore guarding readIndex, writeIndex and the slot arrays.
     */
    static final Semaphore queueLock = new Semaphore(1);

    /**
     * Receives every outgoing frame; while it is null, deliver returns -2 and the exchange fails.
     */
    public static FrameListener listener = null;

    /**
     * Running counters: a frame's slot is its index modulo 16, and writeIndex minus readIndex is
     * the number of unread frames.
     */
    static int readIndex = 0;

    static int writeIndex = 0;

    /**
     * Arrival time and stored length per slot; a stored length counts the type byte plus the
     * payload.
     */
    static long[] frameTimes = new long[16];

    static int[] frameLens = new int[16];

    /**
     * Sixteen slots of 8192 shorts each; slot i starts at i * 8192 and holds the type byte, then
     * the payload.
     */
    static short[] ringBuffer = new short[16 * 8192];

    /**
     * Parser position, 0 to 8, kept between parse calls so a frame can span several calls; the
     * sender sets it to 0 before some polls.
     */
    static int hdrState = 0;

    /**
     * payloadRemaining holds the next write position in hdrBuf, and hdrRemaining holds the length
     * of type plus payload.
     */
    static long payloadRemaining = 0;
    static long hdrRemaining = 0;

    /**
     * Frame under reassembly: four length bytes, then type and payload, then two CRC bytes.
     */
    static short[] hdrBuf = new short[8192];

    /**
     * Incoming bytes widened to 0..255 before parsing.
     */
    static short[] payloadBuf = new short[8192];
    static byte[] streamBuf = new byte[8192]; // 发送给设备的字节缓存

    /**
     * True once a status reply has set up the link; while true, sendApdu skips polling and sends
     * the command at once.
     */
    static volatile boolean linked = false;
    /**
     * Chooses the command frame type, 8 when true and 0 when false; it flips before every command
     * on an established link.
     */
    static volatile boolean ackMode = false;
    /**
     * Payload of a chunk request: offset and count, each as two bytes.
     */
    static short[] dataBuf = new short[64];

    static short[] sendBuf = new short[8192];

    static short[] frameBuf = new short[8192];
    /**
     * One-element arrays used as out-parameters of dequeueFrame: frame type, arrival time and
     * payload length.
     */
    static short[] cmdArr = new short[]{0};
    static long[] ts = new long[]{0};
    static int[] len = new int[]{0};

    static short[] cmdNwdBuf = new short[8192];
    static short[] rspNwdBuf = new short[8192];

    /**
     * Returns 0 with the response in recv and its length in procLen[0]; otherwise returns a
     * negative code. cancel and abort are not synchronized and act on this call through the
     * volatile flags.
     */
    public static synchronized int sendApdu(byte[] cmd, int len, byte[] recv, int[] procLen) {
        LogUtil.i(TAG, "SendApdu: " + BytesUtil.bytesToHexString(cmd, 0, len));

        // A pending cancel drops the link, so this exchange starts again from polling in state 0.
        if (cancelFlag) {
            linked = false;
            cancelFlag = false;
        }
        // Clears an abort raised before this call, so abort only stops an exchange that is already
        // running.
        abortFlag = 0;

        // An empty command is sent as the single byte 0xa4.
        if (len == 0) {
            cmdNwdBuf[0] = 0xa4;
            int retCode = sendFrameWithRetry(cmdNwdBuf, 1, rspNwdBuf, procLen);
            if (retCode != 0) {
                // On any failure the link is marked down, so the next call sets it up again.
                linked = false;
            } else if (procLen[0] > recv.length) {
                // A response longer than recv gets the same code as a malformed frame, and nothing
                // is copied.
                retCode = -530573566;
            } else {
                for (int i = 0; i < procLen[0]; i++)
                    recv[i] = (byte) (rspNwdBuf[i] & 0xff);
            }
            return retCode;
        } else {
            for (int i = 0; i < len; i++)
                cmdNwdBuf[i] = (short) (cmd[i] & 0xff);
            int retCode = sendFrameWithRetry(cmdNwdBuf, len, rspNwdBuf, procLen);
            if (retCode != 0) {
                linked = false;
            } else if (procLen[0] > recv.length) {
                retCode = -530573566;
            } else {
                for (int i = 0; i < procLen[0]; i++)
                    recv[i] = (byte) (rspNwdBuf[i] & 0xff);
            }
            return retCode;
        }
    }

    /**
     * Called from parse with hdrBuf: copies dataLen values (the type byte plus the payload, from
     * frame[4]) into the next slot and records the time.
     */
    private static int enqueue(short[] frame, int dataLen) {
        int idx = writeIndex % 16;
        acquire(queueLock);
        int cmd = frame[4];
        if (dataLen > 0 && cmd == 0x90)
            initialized = true;
        // This timestamp later becomes the base of the 15 s timeout in sendFrameWithRetry.
        long ft = SystemClock.elapsedRealtime();
        frameTimes[idx] = ft;
        frameLens[idx] = dataLen;
        System.arraycopy(frame, 4, ringBuffer, idx * 8192, dataLen);
        // Example: with readIndex at 0, the sixteenth write brings writeIndex to 16, readIndex
        // moves to 1, and at most 15 frames remain unread.
        writeIndex += 1;
        // 队列已满时丢弃最旧的一帧
        if (writeIndex - readIndex >= 16) readIndex += 1;
        queueLock.release();
        // The permit wakes a consumer that is waiting in tryAcquire.
        frameAvailable.release();
        return dataLen;
    }

    /**
     * 计算 CRC16，多项式 0x8005，初始值 0x0000
     */
    private static int crc16(short[] buf, int offset, int len) {
        // Processes each byte MSB first. A set top bit that is shifted out and a set data bit each
        // XOR in the polynomial, so together they cancel, and the feedback is their XOR. The
        // initial value is zero and there is no final XOR, so running it over data followed by
        // that data's big-endian CRC gives 0; parse relies on this.
        int crc = 0;
        for (int count = len; count > 0; count--) {
            for (short bit = 0x80; bit != 0; bit >>= 1) {
                int top = crc & 0x8000;
                crc <<= 1;
                if (top != 0) crc ^= 0x8005;
                if ((buf[offset] & bit) != 0) crc ^= 0x8005;
            }
            offset += 1;
        }
        return crc & 0xffff;
    }

    /**
     * 发送一条命令并等待设备响应，返回 0 表示成功
     */
    private static int sendFrameWithRetry(short[] cmd, int len, short[] recv, int[] procLen) {
        // Runs the exchange as a state machine. In state 0 it polls with type 0x01, state 1 polls
        // after the first reply, state 2 sends the command, state 3 polls for the result, state 4
        // requests response chunks, and state 5 ends with success. Each pass sends at most one
        // frame, chosen by state and timers, then handles every queued reply.
        boolean pending = true;
        // Set by busy replies; it holds off all sends except state 0 polls until 1500 ms after the
        // reply's arrival time, which is kept in lastRecvTime.
        boolean busy = false;
        // Once the command has gone out in state 2, later retries there send polls instead, until
        // a status reply clears this flag.
        boolean sent = false;

        // chunkOffset counts the response bytes received so far, chunkCnt the bytes asked for in
        // the current chunk, and recvLen the announced total.
        int chunkOffset = 0;
        int chunkCnt = 0;
        int recvLen = 0;

        // Counts timed retransmissions; chunk requests take back their increment.
        int retryCnt = 0;
        int state;

        // 起始时间；每收到一帧即改为该帧的时间，15 秒超时随之重新计算
        long startTime = SystemClock.elapsedRealtime();
        long now;
        long lastSendTime;

        // Drops frames and permits left over from an earlier exchange.
        reset();
        if (linked) {
            // On an established link the command bit alternates from one command to the next, and
            // state 2 sends the command on the first pass.
            ackMode = !ackMode;
            state = 2;
            // Setting the last send 50 s in the past makes the first pass send at once. Code below
            // does the same with 5000 ms to force a send on the next pass.
            lastSendTime = startTime - 50000;
        } else {
            reset();
            state = 0;
            lastSendTime = startTime - 50000;
        }

        long lastRecvTime = 0;

        // abort sets abortFlag, which ends this loop with the failure code.
        while (abortFlag == 0) {
            now = SystemClock.elapsedRealtime();
            if (now - startTime >= 15000) {
                return -530573567;
            }

            // Unlinked polling repeats every second and uses neither busy nor the retry counter.
            if (state == 0 && now - lastSendTime >= 1000) {
                int frameLen = buildFrame((short) 0x01, null, 0, sendBuf, sendBuf.length);
                if (deliver(sendBuf, frameLen) != 0) {
                    return -530573567;
                }
                lastSendTime = SystemClock.elapsedRealtime();
            } else if (!busy || (now - lastRecvTime) > 1500) {
                // When the busy window has run out, this pass only clears busy; sending waits for
                // a later pass.
                if (busy && (now - lastRecvTime) > 1500) {
                    busy = false;
                } else if (now - lastSendTime >= 5000) {
                    // retryCnt values 0 to 5 allow six sends; the seventh attempt returns the
                    // failure code.
                    if (retryCnt > 5) {
                        return -530573567;
                    }
                    retryCnt++;

                    if (state == 1) {
                        int frameLen = buildFrame((short) 0x01, null, 0, sendBuf, sendBuf.length);
                        if (deliver(sendBuf, frameLen) != 0) {
                            return -530573567;
                        }
                        lastSendTime = SystemClock.elapsedRealtime();
                    } else if (state == 4) {
                        // No chunk was requested since the last reply, so the code polls in state
                        // 3; a status 3 reply then restarts the transfer from offset 0.
                        if (!pending) {
                            // Setting hdrState to 0 discards any incoming frame that is only
                            // partly parsed.
                            hdrState = 0;
                            int frameLen = buildFrame((short) 0x01, null, 0, sendBuf, sendBuf.length);
                            if (deliver(sendBuf, frameLen) != 0) {
                                return -530573567;
                            }
                            lastSendTime = SystemClock.elapsedRealtime();
                            state = 3;
                        } else {
                            retryCnt--;
                            // 每个分片的长度依次减一：258、257、……
                            int offset = 0;
                            int frameCnt = 0;
                            // Counts the chunks already received. chunkOffset is always on a
                            // boundary, because only chunks of exactly chunkCnt bytes are
                            // accepted. Example: recvLen 600 gives chunks of 258, 257 and 85; at
                            // chunkOffset 515 the loop stops with frameCnt 2, so chunkCnt is
                            // min(85, 256) = 85.
                            while (offset < chunkOffset) {
                                offset += 258 - frameCnt;
                                frameCnt++;
                            }
                            chunkCnt = min(recvLen - chunkOffset, 258 - frameCnt);
                            // Offset first, then count, each as a big-endian 16-bit value, sent as
                            // a type 0x02 frame.
                            dataBuf[0] = (short) (chunkOffset >> 8);
                            dataBuf[1] = (short) (chunkOffset & 0xff);
                            dataBuf[2] = (short) (chunkCnt >> 8);
                            dataBuf[3] = (short) (chunkCnt & 0xff);
                            int packLen = buildFrame((short) 0x02, dataBuf, 4, sendBuf, sendBuf.length);
                            if (deliver(sendBuf, packLen) != 0) {
                                return -530573567;
                            }
                            lastSendTime = SystemClock.elapsedRealtime();
                        }
                    } else if (state == 2) {
                        int frameLen;
                        if (sent) {
                            hdrState = 0;
                            frameLen = buildFrame((short) 0x01, null, 0, sendBuf, sendBuf.length);
                        } else {
                            // The command frame type is 8 when ackMode is true, otherwise 0.
                            short cmdId = (short) (ackMode ? 1 << 3 : 0);
                            frameLen = buildFrame(cmdId, cmd, len, sendBuf, sendBuf.length);
                        }
                        if (deliver(sendBuf, frameLen) != 0) {
                            return -530573567;
                        }
                        lastSendTime = SystemClock.elapsedRealtime();
                        sent = true;
                    } else {
                        // The remaining case is state 3: poll, then wait up to 500 slices of 10 ms
                        // (about 5 s) for a reply before going on.
                        hdrState = 0;
                        int frameLen = buildFrame((short) 0x01, null, 0, sendBuf, sendBuf.length);
                        if (deliver(sendBuf, frameLen) != 0) {
                            return -530573567;
                        }
                        lastSendTime = SystemClock.elapsedRealtime();

                        // A slice ends early when a frame arrives; abort ends the wait with the
                        // failure code.
                        int timeout = 500;
                        while (timeout-- > 0) {
                            tryAcquire(frameAvailable);
                            if (available() > 0) {
                                break;
                            }
                            if (abortFlag != 0) {
                                return -530573567;
                            }
                        }
                    }
                }
            }

            // Waits up to 10 ms for a frame so the loop does not spin.
            if (available() <= 0) {
                tryAcquire(frameAvailable);
            }

            // Only a reply handled in this pass can ask for an immediate follow-up.
            pending = false;
            int msgLen;

            while (available() > 0) {
                // The frame type comes back in cmdArr, the arrival time in ts, and the payload
                // length without the type byte in len.
                dequeueFrame(cmdArr, ts, ApduTransport.len, frameBuf);
                int cmdId = cmdArr[0];
                // Each frame restarts the 15 s timeout from its arrival time.
                startTime = ts[0];
                msgLen = ApduTransport.len[0];

                // Any reply moves a polling exchange on to state 1.
                if (state == 0) {
                    state = 1;
                }

                switch (cmdId) {
                    // Type 0x85 carries one chunk. It counts only in state 4 and only when its
                    // length matches the request; otherwise it is ignored.
                    case 0x85:
                        if (!(msgLen > 0)) {
                            return -530573566;
                        }
                        if (4 == state) {
                            if (chunkCnt == msgLen) {
                                // Here recv is rspNwdBuf from sendApdu, with room for 8192 values.
                                System.arraycopy(frameBuf, 0, recv, chunkOffset, msgLen);
                                chunkOffset += msgLen;
                                if (chunkOffset > recvLen) {
                                    return -530573566;
                                }
                                if (chunkOffset != recvLen) {
                                    // More remains: the next chunk is requested on the next pass,
                                    // and the remaining queued frames are still handled.
                                    lastSendTime = SystemClock.elapsedRealtime() - 5000;
                                    pending = true;
                                    busy = false;
                                    continue;
                                } else {
                                    procLen[0] = recvLen;
                                    state = 5;
                                }
                            }
                        }
                        busy = false;
                        break;

                    // Type 0x80 in state 2 moves the exchange on to waiting for the result.
                    case 0x80:
                        if (state == 2) {
                            state = 3;
                        }
                        busy = false;
                        break;

                    // Type 0x81 makes the current state's frame go out again on the next pass.
                    case 0x81:
                        lastSendTime = SystemClock.elapsedRealtime() - 5000;
                        pending = true;
                        busy = false;
                        break;

                    // Type 0x82 starts a busy window from the frame's arrival time; in state 1 a
                    // type 0x04 frame is sent in reply first.
                    case 0x82:
                        if (1 == state) {
                            int frameLen = buildFrame((short) 0x04, null, 0, sendBuf, sendBuf.length);
                            if (deliver(sendBuf, frameLen) != 0) {
                                return -530573566;
                            }
                            lastSendTime = SystemClock.elapsedRealtime();
                            state = 1;
                            busy = true;
                            lastRecvTime = startTime;
                        } else {
                            busy = true;
                            lastRecvTime = startTime;
                        }
                        break;

                    // A status frame has four bytes: status, response length high and low, and a
                    // flag that is compared with the command bit. Status 0 fails.
                    case 0x83:
                        if (msgLen != 4) {
                            return -530573566;
                        }
                        if (frameBuf[0] == 0) {
                            return -530573566;
                        }
                        // 跳出此块即重新发送命令
                        resync:
                        {
                            // The first status on an unlinked device sets up the link. Flag 0 or
                            // 0xff makes ackMode true and flag 8 makes it false, so the next
                            // command carries the bit the device did not report; any other flag
                            // fails.
                            if (!linked) {
                                if (frameBuf[3] != 0 && frameBuf[3] != 0xff) {
                                    if (frameBuf[3] != 8) {
                                        return -530573566;
                                    }
                                    linked = true;
                                    ackMode = false;
                                } else {
                                    linked = true;
                                    ackMode = true;
                                }
                            } else if (ackMode != (frameBuf[3] == 8)) {
                                lastSendTime = SystemClock.elapsedRealtime() - 5000 + 100;
                                break resync;
                            }
                            // In state 1, status 2 gets a type 0x04 reply and starts a busy
                            // window; status 1, 3 or 4 moves to state 2 so the command goes out at
                            // once; any other status is ignored.
                            if (1 == state) {
                                if (frameBuf[0] != 2) {
                                    if (frameBuf[0] == 1 || frameBuf[0] == 3 || frameBuf[0] == 4) {
                                        lastSendTime = SystemClock.elapsedRealtime() - 5000;
                                        busy = false;
                                        state = 2;
                                        pending = true;
                                        // Unlabeled breaks in this block leave the whole switch
                                        // case, skipping the resend steps after the block.
                                        break;
                                    }
                                    busy = false;
                                    break;
                                }
                                int frameLen = buildFrame((short) 0x04, null, 0, sendBuf, sendBuf.length);
                                if (deliver(sendBuf, frameLen) != 0) {
                                    return -530573566;
                                }
                                lastSendTime = SystemClock.elapsedRealtime();
                                lastRecvTime = startTime;
                                state = 1;
                                busy = true;
                                break;
                            }
                            // In states other than 1, 2 and 3, only status 4 in state 4 fails;
                            // everything else is ignored.
                            if (2 != state) {
                                if (3 != state) {
                                    if (4 == state && frameBuf[0] == 4) {
                                        return -530573567;
                                    }
                                    busy = false;
                                    break;
                                }
                                // In state 3, status 2 starts a busy window, status 3 announces a
                                // response to fetch in chunks from offset 0, status 4 fails, and
                                // any other status is ignored.
                                if (frameBuf[0] != 2) {
                                    if (frameBuf[0] != 3) {
                                        if (frameBuf[0] == 4) {
                                            return -530573567;
                                        }
                                        busy = false;
                                        break;
                                    }
                                    // Example: length bytes 0x02 and 0x58 give 2 * 256 + 88 = 600.
                                    // More than 8192 fails.
                                    recvLen = frameBuf[1] * 256 + frameBuf[2];
                                    if (recvLen > frameBuf.length) {
                                        return -530573566;
                                    }
                                    lastSendTime = SystemClock.elapsedRealtime() - 5000;
                                    state = 4;
                                    chunkOffset = 0;
                                    pending = true;
                                    busy = false;
                                    break;
                                }
                                lastRecvTime = startTime;
                                busy = true;
                                break;
                            }
                            // State 2 treats statuses 2, 3 and 4 the same way as state 3.
                            if (frameBuf[0] == 2) {
                                lastRecvTime = startTime;
                                busy = true;
                                break;
                            }
                            if (frameBuf[0] != 1) {
                                if (frameBuf[0] != 3) {
                                    if (frameBuf[0] == 4) {
                                        return -530573567;
                                    }
                                    busy = false;
                                    break;
                                }
                                recvLen = frameBuf[1] * 256 + frameBuf[2];
                                if (recvLen > frameBuf.length) {
                                    return -530573566;
                                }
                                lastSendTime = SystemClock.elapsedRealtime() - 5000;
                                state = 4;
                                chunkOffset = 0;
                                pending = true;
                                busy = false;
                                break;
                            }
                            // Status 1 in state 2 with the expected flag is ignored; with the
                            // other flag the block falls through and the command is sent again at
                            // once.
                            if (frameBuf[3] == (ackMode ? 8 : 0)) {
                                busy = false;
                                break;
                            }
                            lastSendTime = SystemClock.elapsedRealtime() - 5000;
                        }
                        // Reached by break resync or by falling out of the block: the command is
                        // sent again from state 2 as a fresh send.
                        state = 2;
                        sent = false;
                        pending = true;
                        busy = false;
                        break;

                    // Type 0x84 carries the whole response in one frame of at least 2 bytes; it is
                    // accepted while waiting for the result or fetching chunks.
                    case 0x84:
                        if (msgLen < 2) {
                            return -530573566;
                        }
                        if (3 == state || 4 == state) {
                            System.arraycopy(frameBuf, 0, recv, 0, msgLen);
                            procLen[0] = msgLen;
                            busy = false;
                            state = 5;
                        } else {
                            busy = false;
                        }
                        break;

                    // Type 0x86 in states 0 or 1 forces an immediate poll from state 1.
                    case 0x86:
                        if (state == 0 || state == 1) {
                            lastSendTime = SystemClock.elapsedRealtime() - 5000;
                            state = 1;
                            pending = true;
                            busy = false;
                        } else {
                            busy = false;
                        }
                        break;

                    // Unknown types, including the 0xff that dequeueFrame reports for an empty
                    // queue, only clear busy.
                    default:
                        busy = false;
                        break;
                }

                // Frames still queued after completion stay in the queue; the reset at the start
                // of the next exchange drops them.
                if (state >= 5) {
                    break;
                }
            }

            if (state >= 5) {
                if (state >= 5) {
                    return 0;
                } else {
                    return -530573567;
                }
            }
        }
        // Reached only after abort.
        return -530573567;
    }

    /**
     * Sets len to 0 and cmd to 0xff first, so an empty queue yields a type that the sender
     * ignores.
     */
    private static int dequeueFrame(short[] cmd, long[] ts, int[] len, short[] buf) {
        len[0] = 0;
        cmd[0] = 0xff;
        acquire(queueLock);
        int idx = readIndex % 16;
        if (writeIndex <= readIndex) {
            queueLock.release();
            return 0;
        }
        ts[0] = frameTimes[idx];
        int frameLen = frameLens[idx];
        // The stored length includes the type byte, so the payload is one shorter; the payload
        // starts one place after the type.
        len[0] = frameLen - 1;
        if (frameLen > 0) {
            cmd[0] = ringBuffer[idx * 8192];
        }
        if (frameLen > 1) {
            System.arraycopy(ringBuffer, idx * 8192 + 1, buf, 0, len[0]);
        }
        readIndex += 1;
        queueLock.release();
        return frameLen;
    }

    private static int min(int a, int b) {
        return a <= b ? a : b;
    }

    /**
     * The frame is 0xff 0xaa, a 16-bit length, the two length bytes complemented, the type, the
     * payload, and the big-endian CRC. The length field is payloadLen + 3, counting the type and
     * the CRC. Example: an empty type 0x01 poll has length 3 and is 9 bytes: ff aa 00 03 ff fc 01,
     * then two CRC bytes.
     */
    private static int buildFrame(short type, short[] payload, int payloadLen, short[] outBuf, int bufLen) {
        short totalLen = (short) (payloadLen + 3);

        if (bufLen < totalLen + 6) {
            return 0;
        }

        outBuf[0] = 0xff;
        outBuf[1] = 0xaa;
        outBuf[2] = (short) (totalLen >> 8);
        outBuf[3] = (short) (totalLen & 0xff);
        outBuf[4] = (short) (~(totalLen >> 8) & 0xff);
        outBuf[5] = (short) ((totalLen & 0xff) ^ 0xff);
        outBuf[6] = type;

        if (payloadLen > 0) {
            System.arraycopy(payload, 0, outBuf, 7, payloadLen);
        }

        // The CRC covers payloadLen + 5 values from index 2, which is everything from the length
        // bytes to the end of the payload; parse checks the same span plus the CRC.
        int crc = crc16(outBuf, 2, totalLen + 2);
        outBuf[totalLen + 4] = (short) (crc >> 8);
        outBuf[totalLen + 4 + 1] = (short) (crc & 0xff);

        // The total frame size in bytes, or 0 above when outBuf is too small.
        return payloadLen + 9;
    }

    // region ==================== 帧数据传输 ====================

    public static void cancel() {
        // Takes effect at the next sendApdu call, which then drops the link.
        cancelFlag = true;
        initialized = false;
    }

    public static void abort() {
        // Stops a running exchange at the top of its next loop pass; the cancel flag also makes
        // the following call set the link up again.
        abortFlag = 1;
        cancelFlag = true;
        initialized = false;
    }

    static volatile boolean cancelFlag = false;
    private static volatile int abortFlag = 0;

    /**
     * An interrupt is printed and not rethrown.
     */
    private static void acquire(Semaphore s) {
        try {
            s.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits at most 10 ms and returns false on timeout or interrupt; the sending loop uses it as
     * its pacing delay.
     */
    private static boolean tryAcquire(Semaphore s) {
        boolean result = false;
        try {
            result = s.tryAcquire(10, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void reset() {
        acquire(queueLock);
        // Only readIndex moves, so parse can keep adding frames.
        readIndex = writeIndex;
        // 清空残留的到达信号
        while (frameAvailable.tryAcquire()) {
        }
        queueLock.release();
    }

    private static int available() {
        acquire(queueLock);
        int cnt = writeIndex - readIndex;
        queueLock.release();
        return cnt;
    }

    /**
     * Narrows each value to a byte and hands the first len bytes to the listener. Returns 0 on
     * success, -1 when write returns false, and -2 with no listener.
     */
    private static int deliver(short[] data, int len) {
        for (int i = 0; i < len; i++)
            streamBuf[i] = (byte) data[i];
        if (listener == null) {
            return -2;
        } else {
            return listener.write(streamBuf, len) ? 0 : -1;
        }
    }

    /**
     * hdrState carries the parse position across calls, so the incoming bytes may be split
     * anywhere. A frame that fails a check is dropped, and scanning starts again at the next 0xff.
     */
    public static void parse(byte[] data, int length) {
        for (int i = 0; i < length; i++) {
            payloadBuf[i] = (short) (data[i] & 0xff);
        }

        int offset = 0;
        short[] payload = payloadBuf;

        while (offset < length) {
            switch (hdrState) {
                // Skips bytes until a 0xff.
                case 0:
                    while (offset < length) {
                        int d = payload[offset];
                        offset++;
                        if (d == 255) {
                            hdrState = 1;
                            break;
                        }
                    }
                    break;

                // A second 0xff keeps waiting for 0xaa, so ff ff aa still finds the start.
                case 1:
                    int marker = payload[offset];
                    if (marker == 0xaa) {
                        hdrState = 2;
                    } else if (payload[offset] == 255) {
                        hdrState = 1;
                    } else {
                        hdrState = 0;
                    }
                    offset++;
                    break;

                // States 2 to 5 store the two length bytes and their complements in hdrBuf[0..3].
                case 2:
                    hdrBuf[0] = payload[offset];
                    offset++;
                    hdrState = 3;
                    break;

                case 3:
                    hdrBuf[1] = payload[offset];
                    offset++;
                    hdrState = 4;
                    break;

                case 4:
                    hdrBuf[2] = payload[offset];
                    offset++;
                    hdrState = 5;
                    break;

                case 5:
                    hdrBuf[3] = (short) (payload[offset] & 0xff);
                    offset++;
                    // The last two header bytes must be the complements of the two length bytes.
                    if (hdrBuf[0] == ((~hdrBuf[2] & 0xff)) && hdrBuf[1] == ((~hdrBuf[3] & 0xff))) {
                        // Example: ff aa 00 03 ff fc gives length 3, and minus the 2 CRC bytes
                        // leaves 1, the type byte alone. A length below 3, or a remainder over
                        // 8183, is rejected, so a whole frame fits the 8192-value hdrBuf.
                        hdrRemaining = (hdrBuf[0] * 256 + hdrBuf[1]);
                        if (hdrRemaining >= 3) {
                            hdrRemaining -= 2;
                            if (hdrRemaining <= 8183) {
                                // The first write position follows the four length bytes.
                                payloadRemaining = 4;
                                hdrState = 6;
                            } else hdrState = 0;
                        } else {
                            hdrState = 0;
                        }
                    } else {
                        hdrState = 0;
                    }
                    break;

                case 6:
                    // Copies as much of the type and payload as this call holds; the rest arrives
                    // in later calls.
                    int n = min(length - offset, (int) (hdrRemaining + 4 - payloadRemaining));
                    System.arraycopy(payload, offset, hdrBuf, (int) payloadRemaining, n);
                    offset += n;
                    payloadRemaining += n;
                    if (payloadRemaining == hdrRemaining + 4) hdrState = 7;
                    break;

                // States 7 and 8 store the two CRC bytes right after the payload.
                case 7:
                    hdrBuf[(int) (4 + hdrRemaining)] = payload[offset];
                    offset++;
                    hdrState = 8;
                    break;

                case 8:
                    hdrBuf[(int) (4 + hdrRemaining + 1)] = payload[offset];
                    offset++;
                    // For an intact frame, the CRC over the length bytes, type, payload and
                    // received CRC is 0.
                    int crcCheck = crc16(hdrBuf, 0, (int) (hdrRemaining + 6));
                    // enqueue receives the type plus the payload, starting at index 4.
                    if (crcCheck == 0) enqueue(hdrBuf, (int) hdrRemaining);
                    hdrState = 0;
                    break;

                default:
                    offset++;
                    hdrState = 0;
                    break;
            }
        }
    }
    // endregion
}
