/*
 * Exchanges command and response frames with a device over a serial-style transport. transceive is
 * the entry point: it turns the command bytes into shorts, sends the local Bluetooth name until
 * the device acknowledges it, and passes the command to waitResponse. waitResponse moves through
 * numbered stages, building frames with buildFrame and writing them through sendFrame, and reacts
 * to events. pumpReceive parses those events from raw bytes into a 16-slot ring, and readEvent
 * takes them out. Every member is static, so all calls share one parser state, one ring and one
 * set of buffers; bufferLock guards the ring indices and recvSignal counts queued frames.
 * setTransport must supply a transport first; without one, sends fail and exchanges return an
 * error code.
 */
package com.mividex.driver.serial;

import android.os.SystemClock;

import com.mividex.driver.util.LogUtil;
import com.mividex.driver.util.StatisticUtil;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Only transceive is synchronized on the class; sendLocalName and waitResponse run inside it, and
 * both call pumpReceive repeatedly while they wait.
 */
public class SerialProtocol {
    private static final String TAG = "v";
    static SerialTransport transport;
    static long lastSessionId;
    static boolean ackReceived;
    /**
     * Gets one permit for each frame pumpReceive queues. Waits use it as a sleep of at most 10 ms
     * that ends early when a frame arrives, and resetState drains it so leftover permits cannot
     * cut a wait short.
     */
    static final Semaphore recvSignal = new Semaphore(0);
    /**
     * Binary lock around readIndex, writeIndex and the slot arrays; pumpReceive and readEvent both
     * take it before touching them.
     */
    static final Semaphore bufferLock = new Semaphore(1);
    /**
     * readIndex and writeIndex are running counters, not slot numbers: the slot is counter % 16,
     * and writeIndex - readIndex is the number of queued events, which pumpReceive keeps at 15 or
     * fewer by dropping the oldest.
     */
    static int readIndex = 0;
    static int writeIndex = 0;
    /**
     * Per-slot arrival time and length (op plus payload). recvData holds 16 slots of 8192 shorts
     * each; a slot's first short is the op and the payload follows it.
     */
    static long[] recvTimes = new long[16];
    static int[] recvLengths = new int[16];
    static short[] recvData = new short[131072];
    /**
     * Receives each transport.read; readShorts then holds the same bytes widened to the range
     * 0..255 so they compare directly with values such as 255 and 170.
     */
    static byte[] rawBuffer = new byte[4096];
    /**
     * Parser state 0..8 together with parsePos and frameLength lives between pumpReceive calls, so
     * a frame can be split across reads; frameLength counts op plus payload, and parsePos is the
     * next write index in frameBuf.
     */
    static int parseState = 0;
    static long parsePos = 0;
    static long frameLength = 0;
    /**
     * Holds the four length bytes at indices 0..3, then op and payload from index 4, then two CRC
     * bytes; the 8183 cap on frameLength keeps the last CRC index at 8188 or below.
     */
    static short[] frameBuf = new short[8192];
    static short[] readShorts = new short[8192];
    static byte[] sendBytes = new byte[8192];
    /**
     * Becomes true once a status reply has shown which op the device saw last; waitResponse then
     * flips lastOpIsApdu2 for each new command and starts directly at the sending stage.
     */
    static volatile boolean gotKeyLastApdu = false;
    /**
     * Chooses op 8 instead of op 0 for the command frame, so consecutive commands alternate
     * between the two ops.
     */
    static volatile boolean lastOpIsApdu2 = false;
    /**
     * Carries a chunk request: offset and length, each as two big-endian bytes in indices 0..3.
     */
    static short[] respondHeader = new short[64];
    /**
     * Frames are built here; with 4096 slots buildFrame refuses any payload longer than 4087.
     */
    static short[] sendBuf = new short[4096];
    /**
     * Receives event payloads from readEvent; an event whose payload is longer than 4096 is
     * dropped there.
     */
    static short[] recvBuf = new short[4096];
    /**
     * These one-element arrays serve as out-parameters for readEvent: op, arrival time and payload
     * length.
     */
    static short[] eventCode = {0};
    static long[] eventTime = {0};
    static int[] eventLen = {0};
    /**
     * apduBuf holds the command as shorts for waitResponse; respBuf collects the response before
     * transceive copies it out as bytes.
     */
    static short[] apduBuf = new short[8192];
    static short[] respBuf = new short[8192];

    private static int min(int a, int b) {
        return a <= b ? a : b;
    }

    // Frame layout: FF AA | len hi, len lo, ~len hi, ~len lo | op | payload | crc16
    private static int buildFrame(short opCode, short[] payload, int payloadLen, short[] out, int capacity) {
        // innerLen counts op, payload and the two CRC bytes; frameSize adds the two sync bytes and
        // four length bytes. For example, payloadLen 4 gives innerLen 7 and frameSize 13.
        int innerLen = payloadLen + 3;
        int frameSize = payloadLen + 9;
        // When the frame does not fit, it returns 0 and writes nothing.
        if (capacity < frameSize) {
            return 0;
        }
        out[0] = 255;
        out[1] = 170;
        out[2] = (short) (innerLen >> 8);
        out[3] = (short) (innerLen & 255);
        // The complement bytes let pumpReceive check the length field; innerLen 3 is encoded as 00
        // 03 FF FC.
        out[4] = (short) (((~out[2]) & 255) & 255);
        out[5] = (short) (((~out[3]) & 255) & 255);
        out[6] = opCode;
        if (payloadLen > 0) {
            System.arraycopy(payload, 0, out, 7, payloadLen);
        }
        // The CRC covers the four length bytes, the op and the payload (payloadLen + 5 values) but
        // not the sync bytes; with payloadLen 0 it covers out[2..6] and is stored in out[7] and
        // out[8].
        int crcOffset = payloadLen + 7;
        int crc = crc16(out, 2, crcOffset - 2);
        out[crcOffset + 0] = (short) (crc >> 8);
        out[crcOffset + 1] = (short) (crc & 255);
        return frameSize;
    }

    /**
     * Returns 0 on success, with the response copied into response and its length in
     * responseLength[0]. Otherwise it returns the non-zero code from waitResponse, or a separate
     * code when response is too small.
     */
    public static synchronized int transceive(byte[] command, int commandLength, byte[] response, int[] responseLength) {
        // The starting value is replaced by waitResponse whenever it succeeds, because both
        // success paths set the length.
        int[] respLen = {respBuf.length};
        // A changed or zero session id forgets both the op alternation and the name
        // acknowledgement, so the next exchange starts at stage 0 and sends the local name again.
        if (transport != null && (lastSessionId != transport.getSessionId() || transport.getSessionId() == 0)) {
            lastSessionId = transport.getSessionId();
            gotKeyLastApdu = false;
            ackReceived = false;
        }
        // Reads pending bytes first, so an acknowledgement frame that is already buffered sets
        // ackReceived before the name is sent again.
        pumpReceive();
        if (!ackReceived) {
            // The return value is ignored; the exchange goes ahead even when no acknowledgement
            // arrives.
            sendLocalName();
        }
        int ret;
        if (commandLength == 0) {
            // An empty command is sent as a one-value payload of 164.
            apduBuf[0] = 164;
            ret = waitResponse(apduBuf, 1, respBuf, respLen);
        } else {
            for (int k = 0; k < commandLength; k++) {
                apduBuf[k] = (short) (command[k] & 255);
            }
            ret = waitResponse(apduBuf, commandLength, respBuf, respLen);
            if (ret == 0) {
                StatisticUtil.addSendLen(commandLength);
                StatisticUtil.addRecvLen(respLen[0]);
            }
        }
        // After a failure the op alternation is forgotten, so the next call relearns it through
        // stage 0 and a status query.
        if (ret != 0) {
            gotKeyLastApdu = false;
        } else if (response == null || responseLength == null || response.length < respLen[0]) {
            if (response != null && response.length < respLen[0]) {
                ret = -530574077;
            }
        } else {
            responseLength[0] = respLen[0];
            // Each short is narrowed back to its low byte.
            for (int k = 0; k < respLen[0]; k++) {
                response[k] = (byte) (respBuf[k] & 255);
            }
        }
        return ret;
    }

    /**
     * Narrows each short to its low byte in the shared sendBytes array. Returns 0 when the
     * transport accepts the write, and -1 when the write fails or no transport is set.
     */
    private static int sendFrame(short[] frame, int length) {
        for (int k = 0; k < length; k++) {
            sendBytes[k] = (byte) frame[k];
        }
        if (transport != null ? transport.write(sendBytes, length) : false) {
            return 0;
        }
        return -1;
    }

    /**
     * Bitwise CRC-16, most significant bit first, with polynomial 0x8005 (32773) and initial value
     * 0, reading the low 8 bits of each short. Running it over data followed by its own big-endian
     * CRC gives 0, which pumpReceive uses to check frames. Bits above bit 15 never reach the carry
     * test and are masked off at the end.
     */
    private static int crc16(short[] data, int start, int length) {
        int crc = 0;
        while (true) {
            int nextLength = length - 1;
            if (length <= 0) {
                return 65535 & crc;
            }
            // The polynomial is XORed once when exactly one of the carry bit and the data bit is
            // set, and twice (cancelling out) when both are set.
            for (short mask = 128; mask != 0; mask = (short) (mask >> 1)) {
                boolean carry = (32768 & crc) != 0;
                crc <<= 1;
                if (carry) {
                    crc ^= 32773;
                }
                if ((data[start] & mask) != 0) {
                    crc ^= 32773;
                }
            }
            start++;
            length = nextLength;
        }
    }

    /**
     * Sends one command and waits for its response. Stage 0 probes the link; stage 1 asks for
     * status to learn the op alternation; stage 2 sends the command; stage 3 waits for an ack or
     * status; stage 4 fetches the response in chunks; stage 5 ends with 0. The response goes into
     * response, and its length into responseLength[0].
     */
    private static int waitResponse(short[] command, int commandLength, short[] response, int[] responseLength) {
        long dwLastRecvTime = SystemClock.elapsedRealtime();
        // Drops stale bytes and queued events so that only replies to this exchange are handled.
        resetState();
        long dwLastActivetime2;
        long dwLastSendTime;
        int nStage;
        // With the alternation already known, it flips the op for the new command and starts at
        // stage 2, so the command goes out on the first pass.
        if (gotKeyLastApdu) {
            lastOpIsApdu2 ^= true;
            dwLastActivetime2 = dwLastRecvTime;
            // Putting the last send 50 s in the past makes the first send condition true at once.
            dwLastSendTime = dwLastRecvTime - 50000L;
            nStage = 2;
        } else {
            LogUtil.i(TAG, "g_bGotKeyLastAPDUOP: " + gotKeyLastApdu);
            resetState();
            dwLastActivetime2 = dwLastRecvTime;
            dwLastSendTime = dwLastRecvTime - 50000L;
            // Otherwise it starts at stage 0 and probes the link before sending.
            nStage = 0;
        }
        // Holds the arrival time of the latest busy report; a busy flag older than 3000 ms stops
        // blocking resends.
        long dwLastBusyTime = 0L;
        int nSendCount = 0;
        // extra wait time granted after sending an APDU, proportional to its frame size
        long dwExtraTimeout = 0L;
        // bOpStatus means the device reported busy and holds back resends. bFakeTimeout makes the
        // next pass resend without waiting. bRequestStatus records that the command was already
        // sent once, so later stage-2 retries ask for status instead.
        boolean bOpStatus = false;
        boolean bFakeTimeout = false;
        boolean bRequestStatus = false;
        // nTotalLen is the full response length from status, nRecvOffset counts bytes collected so
        // far, and nRequestRespondLen is the size of the last chunk requested.
        int nTotalLen = 0;
        int nRecvOffset = 0;
        int nRequestRespondLen = 0;
        long dwLastActivetime = dwLastActivetime2;
        while (!isDisconnected()) {
            long dwTime = SystemClock.elapsedRealtime();
            // After a command frame of 20 values, dwTimeout is 5020 ms and the exchange gives up
            // after 15060 ms with no received frame.
            long dwTimeout = dwExtraTimeout + 5000L;
            if (dwTime - dwLastRecvTime >= 3L * dwTimeout) {
                LogUtil.i(TAG, "dwTime: " + dwTime + ", dwLastRecvTime: " + dwLastRecvTime + ", dwLastSendTime" + dwLastSendTime + ", dwLastBusyTime" + dwLastBusyTime + "dwLastActivetime" + dwLastActivetime + ", dwLastActivetime2:" + dwLastActivetime2);
                return -530573567;
            }
            // Stage 0 sends a status request (op 1) every 1000 ms until any frame arrives.
            if (nStage == 0 && dwTime - dwLastSendTime >= 1000L) {
                LogUtil.i(TAG, "Log: nStage == STAGE_TESTCOMM && (dwTime-dwLastSendTime) >= 1000");
                int nSendLen = buildFrame((short) 1, null, 0, sendBuf, sendBuf.length);
                if (sendFrame(sendBuf, nSendLen) != 0) {
                    LogUtil.i(TAG, "Log: nStage == STAGE_TESTCOMM && (dwTime-dwLastSendTime) >= 1000 and OP_REQUEST_STATUS");
                    return -530573567;
                }
                dwLastSendTime = SystemClock.elapsedRealtime();
            } else if (!bOpStatus || dwTime - dwLastBusyTime > 3000L) {
                // A stale busy flag is only cleared on this pass; any resend waits for the next
                // pass.
                if (bOpStatus && dwTime - dwLastBusyTime > 3000L) {
                    bOpStatus = false;
                } else if (bFakeTimeout || dwTime - dwLastSendTime >= dwTimeout) {
                    LogUtil.i(TAG, "Log:超时SERIAL_TIMEOUT后重发");
                    int nNextSendCount = nSendCount + 1;
                    // The count is checked before it grows, so six counted sends are allowed and
                    // the next attempt fails. Chunk requests keep the count unchanged, and a busy
                    // report at stage 3 or later resets it to 0.
                    if (nSendCount > 5) {
                        LogUtil.i("serial protocol", String.format("Send time exceed %d\r\n", 5));
                        return -530573567;
                    }
                    if (nStage != 1) {
                        if (nStage == 2) {
                            int nSendLen;
                            // After the first command send, a stage-2 retry asks for status, and
                            // the status reply decides whether to send the command again.
                            if (bRequestStatus) {
                                // Resetting the parser discards any half-received frame before the
                                // status request.
                                parseState = 0;
                                nSendLen = buildFrame((short) 1, null, 0, sendBuf, sendBuf.length);
                                LogUtil.e(TAG, "bCmdSend, OP_REQUEST_STATUS, " + SystemClock.elapsedRealtime());
                                dwExtraTimeout = 0L;
                            } else {
                                // Op 8 or op 0, following the alternation bit.
                                short opCode = (short) (lastOpIsApdu2 ? 8 : 0);
                                nSendLen = buildFrame(opCode, command, commandLength, sendBuf, sendBuf.length);
                                // The frame length in values is used as extra milliseconds of
                                // timeout.
                                dwExtraTimeout = nSendLen;
                            }
                            LogUtil.i(TAG, "Log: STAGE_SEND, SerialSendData(" + (bRequestStatus ? "OP_REQUEST_STATUS" : (lastOpIsApdu2) ? "OP_SEND_APDU2" : "OP_SEND_APDU") + ") ");
                            if (sendFrame(sendBuf, nSendLen) != 0) {
                                LogUtil.i(TAG, "Log: STAGE_SEND, SerialSendData(" + (bRequestStatus ? "OP_REQUEST_STATUS" : (lastOpIsApdu2) ? "OP_SEND_APDU2" : "OP_SEND_APDU") + ") != 0");
                                return -530573567;
                            }
                            dwLastSendTime = SystemClock.elapsedRealtime();
                            nSendCount = nNextSendCount;
                            // From now on, stage-2 retries send status requests until a status
                            // mismatch clears this flag.
                            bRequestStatus = true;
                        } else {
                            // This branch handles stage 3 and any other stage except 1, 2 and 4.
                            if (nStage != 4) {
                                LogUtil.i("serial protocol", String.format("nop, request status@%d\r\n", SystemClock.elapsedRealtime()));
                                parseState = 0;
                                int nSendLen = buildFrame((short) 1, null, 0, sendBuf, sendBuf.length);
                                LogUtil.e(TAG, "nStage==default, OP_REQUEST_STATUS, " + SystemClock.elapsedRealtime());
                                if (sendFrame(sendBuf, nSendLen) != 0) {
                                    return -530573567;
                                }
                                dwLastSendTime = SystemClock.elapsedRealtime();
                                // Polls up to 500 times for up to 10 ms each, about 5 s, and stops
                                // as soon as any event is queued.
                                for (int nTestCount = 0; nTestCount < 500; nTestCount++) {
                                    tryAcquire(recvSignal);
                                    if (pumpReceive() > 0) {
                                        break;
                                    }
                                    if (isDisconnected()) {
                                        return -530573567;
                                    }
                                }
                                nSendCount = nNextSendCount;
                            } else {
                                LogUtil.i(TAG, "Log: STAGE_RECVLEN");
                                // A real timeout during the chunk fetch asks for status and drops
                                // back to stage 3; the fetch restarts from offset 0 when status
                                // reports the length again.
                                if (!bFakeTimeout) {
                                    LogUtil.i(String.format("fetch respond time out@%d", SystemClock.elapsedRealtime()));
                                    parseState = 0;
                                    int nSendLen = buildFrame((short) 1, null, 0, sendBuf, sendBuf.length);
                                    LogUtil.e(TAG, "!bFakeTimeout, OP_REQUEST_STATUS, " + SystemClock.elapsedRealtime());
                                    if (sendFrame(sendBuf, nSendLen) != 0) {
                                        return -530573567;
                                    }
                                    dwLastSendTime = SystemClock.elapsedRealtime();
                                    nSendCount = nNextSendCount;
                                    nStage = 3;
                                } else {
                                    // The decrement cancels the increment, so chunk requests do
                                    // not use up retries.
                                    if (nNextSendCount > 0) {
                                        nNextSendCount--;
                                    }
                                    nSendCount = nNextSendCount;
                                    // For offset 258 and chunk length 257 the header is 01 02 01
                                    // 01, sent with op 2.
                                    nRequestRespondLen = calcChunkLength(nRecvOffset, nTotalLen);
                                    respondHeader[0] = (short) (nRecvOffset >> 8);
                                    respondHeader[1] = (short) (nRecvOffset & 255);
                                    respondHeader[2] = (short) (nRequestRespondLen >> 8);
                                    respondHeader[3] = (short) (nRequestRespondLen & 255);
                                    int nSendLen = buildFrame((short) 2, respondHeader, 4, sendBuf, sendBuf.length);
                                    if (sendFrame(sendBuf, nSendLen) != 0) {
                                        return -530573567;
                                    }
                                    dwLastSendTime = SystemClock.elapsedRealtime();
                                }
                            }
                            // The extra wait applies only after a command send, so it is cleared
                            // after every other kind of request.
                            dwExtraTimeout = 0L;
                        }
                    } else {
                        // Stage 1 answers a timeout with another status request.
                        LogUtil.e(TAG, "Log: STAGE_NONE");
                        int nSendLen = buildFrame((short) 1, null, 0, sendBuf, sendBuf.length);
                        LogUtil.i(TAG, "nStage==STAGE_NONE, OP_REQUEST_STATUS, " + SystemClock.elapsedRealtime());
                        if (sendFrame(sendBuf, nSendLen) != 0) {
                            return -530573567;
                        }
                        dwLastSendTime = SystemClock.elapsedRealtime();
                        nSendCount = nNextSendCount;
                        dwExtraTimeout = 0L;
                    }
                }
            }
            // Reads the transport; if nothing is queued, it blocks for up to 10 ms for a frame
            // signal.
            dwLastActivetime = SystemClock.elapsedRealtime();
            if (pumpReceive() <= 0) {
                tryAcquire(recvSignal);
            }
            dwLastActivetime2 = SystemClock.elapsedRealtime();
            // The forced-resend flag lasts one pass; only events handled in this batch can set it
            // again.
            bFakeTimeout = false;
            // Keeps handling events while any are queued; each pumpReceive call can add more.
            while (pumpReceive() > 0) {
                readEvent(eventCode, eventTime, eventLen, recvBuf);
                short nEvent = eventCode[0];
                // The event's arrival time restarts the 3 × dwTimeout abort timer.
                dwLastRecvTime = eventTime[0];
                int nRecvLen = eventLen[0];
                LogUtil.i("Event", String.format("Recv event %X, %dB, %d @%d\r\n", nEvent, nRecvLen, dwLastRecvTime, SystemClock.elapsedRealtime()));
                // Any frame proves the link works, so stage 0 moves to stage 1.
                if (nStage == 0) {
                    nStage = 1;
                }
                // break clearBusy clears bOpStatus, break fakeTimeout also forces a resend, a
                // plain break out of the switch marks the device busy, and break eventDone leaves
                // both flags as they are.
                eventDone: {
                    clearBusy: {
                        fakeTimeout: {
                            switch (nEvent) {
                                // Op 128 acknowledges the command; at stage 2 this moves on to
                                // waiting in stage 3.
                                case 128:
                                    if (nStage == 2) {
                                        nStage = 3;
                                    }
                                    LogUtil.d(TAG, "SendApdu get ack");
                                    break clearBusy;
                                // Op 129 rejects the command and forces an immediate resend.
                                case 129:
                                    LogUtil.d(TAG, "get nak");
                                    dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                                    break fakeTimeout;
                                // Op 130 means busy: at stage 1 it is answered with op 4. Its
                                // payload goes to BusyDataHandler, and it ends by marking the
                                // device busy.
                                case 130:
                                    if (1 == nStage) {
                                        int nSendLen = buildFrame((short) 4, null, 0, sendBuf, sendBuf.length);
                                        if (sendFrame(sendBuf, nSendLen) != 0) {
                                            return -530573566;
                                        }
                                        dwLastSendTime = SystemClock.elapsedRealtime();
                                        nStage = 1;
                                    }
                                    // While waiting for or fetching the response, a busy report
                                    // resets the retry count.
                                    if (3 <= nStage) {
                                        nSendCount = 0;
                                    }
                                    if (nRecvLen > 0) {
                                        short[] busyData = new short[nRecvLen];
                                        System.arraycopy(recvBuf, 0, busyData, 0, nRecvLen);
                                        BusyDataHandler.handle(busyData);
                                        LogUtil.e("busy wating1");
                                    }
                                    LogUtil.e("busy wating");
                                    dwLastBusyTime = dwLastRecvTime;
                                    break;
                                // An op 131 payload is 4 values: [0] is a non-zero status code,
                                // [1..2] is the big-endian total length when [0] is 3, and [3] is
                                // the last op the device saw.
                                case 131:
                                    if (nRecvLen != 4) {
                                        return -530573566;
                                    }
                                    if (recvBuf[0] == 0) {
                                        return -530573566;
                                    }
                                    statusMismatch: {
                                        // On the first status since a reset it learns the
                                        // alternation: if the device last saw op 8, the next op is
                                        // 0; if it saw 0 or 255, the next op is 8; any other value
                                        // is an error.
                                        if (!gotKeyLastApdu) {
                                            if (recvBuf[3] != 0 && recvBuf[3] != 255) {
                                                if (recvBuf[3] != 8) {
                                                    return -530573566;
                                                }
                                                gotKeyLastApdu = true;
                                                lastOpIsApdu2 = false;
                                            } else {
                                                gotKeyLastApdu = true;
                                                lastOpIsApdu2 = true;
                                            }
                                        } else if (lastOpIsApdu2 != (recvBuf[3] == 8)) {
                                            dwLastSendTime = (SystemClock.elapsedRealtime() - 5000L) + 100L;
                                            LogUtil.e(TAG, "OP_STATUS && g_bKeyLastAPDUOP != (s_s2RecvBufferTmp[3] == OP_SEND_APDU2), bFakeTimeOut: true");
                                            break statusMismatch;
                                        }
                                        // At stage 1, status 2 is answered with op 4 and treated
                                        // as busy; statuses 1, 3 and 4 force the command send at
                                        // stage 2; any other status only clears busy.
                                        if (1 == nStage) {
                                            if (recvBuf[0] == 2) {
                                                int nSendLen = buildFrame((short) 4, null, 0, sendBuf, sendBuf.length);
                                                if (sendFrame(sendBuf, nSendLen) != 0) {
                                                    return -530573566;
                                                }
                                                dwLastSendTime = SystemClock.elapsedRealtime();
                                                dwLastBusyTime = dwLastRecvTime;
                                                nStage = 1;
                                                break;
                                            }
                                            if (recvBuf[0] != 1 && recvBuf[0] != 4) {
                                                if (recvBuf[0] != 3) {
                                                    break clearBusy;
                                                }
                                                dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                                                LogUtil.d(TAG, "OP_STATUS && s_s2RecvBufferTmp[0] == KEY_STATUS_RESPOND, bFakeTimeOut: true");
                                            } else {
                                                dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                                                LogUtil.d(TAG, "OP_STATUS && s_s2RecvBufferTmp[0] == KEY_STATUS_RECVING, bFakeTimeOut: true");
                                            }
                                            bFakeTimeout = true;
                                            nStage = 2;
                                            break clearBusy;
                                        }
                                        // Stage 3 handling comes next; at stage 4, status 4 aborts
                                        // the exchange and other statuses only clear busy.
                                        if (2 != nStage) {
                                            if (3 != nStage) {
                                                if (4 == nStage && recvBuf[0] == 4) {
                                                    return -530573567;
                                                }
                                                break clearBusy;
                                            }
                                            LogUtil.i(TAG, "SendApdu getSTAGE_RECV");
                                            if (recvBuf[0] != 2) {
                                                if (recvBuf[0] == 3) {
                                                    // For example, [1]=1 and [2]=44 give 300. A length
                                                    // above recvBuf.length (4096) is an error; otherwise
                                                    // the chunk fetch starts at once from offset 0.
                                                    nTotalLen = recvBuf[1] * 256 + recvBuf[2];
                                                    if (nTotalLen > recvBuf.length) {
                                                        return -530573566;
                                                    }
                                                    dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                                                    LogUtil.i(TAG, "OP_STATUS && s_s2RecvBufferTmp[0] == KEY_STATUS_RESPOND, bFakeTimeOut: true");
                                                    bFakeTimeout = true;
                                                    nStage = 4;
                                                    bOpStatus = false;
                                                    nRecvOffset = 0;
                                                    break eventDone;
                                                }
                                                if (recvBuf[0] == 4) {
                                                    return -530573567;
                                                }
                                                break clearBusy;
                                            }
                                            // Status 2 while waiting for the response means busy.
                                            dwLastBusyTime = dwLastRecvTime;
                                            break;
                                        }
                                        // The rest handles stage 2: status 2 is busy, status 3
                                        // starts the fetch, and statuses 1 and 4 check the op.
                                        if (recvBuf[0] == 2) {
                                            dwLastBusyTime = dwLastRecvTime;
                                            break;
                                        }
                                        if (recvBuf[0] != 1 && recvBuf[0] != 4) {
                                            if (recvBuf[0] == 3) {
                                                nTotalLen = recvBuf[1] * 256 + recvBuf[2];
                                                if (nTotalLen > recvBuf.length) {
                                                    LogUtil.e(TAG, "OP_STATUS && nKeyDataLen > s_s2RecvBufferTmp.length, bFakeTimeOut: ".concat(String.valueOf(bFakeTimeout)));
                                                    return -530573566;
                                                }
                                                dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                                                LogUtil.i(TAG, "OP_STATUS && s_s2RecvBufferTmp[0] == KEY_STATUS_RESPOND, bFakeTimeOut: ".concat(String.valueOf(bFakeTimeout)));
                                                nRecvOffset = 0;
                                                bFakeTimeout = true;
                                                nStage = 4;
                                            }
                                            break clearBusy;
                                        }
                                        // Status 1 or 4 with the device's last op equal to the
                                        // current one means the command arrived, so it just waits.
                                        if (recvBuf[3] == (lastOpIsApdu2 ? 8 : 0)) {
                                            break clearBusy;
                                        }
                                        // Otherwise the device is behind, and the code falls
                                        // through to the forced resend.
                                        dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                                        LogUtil.e(TAG, "OP_STATUS && s_s2RecvBufferTmp[3] != (g_bKeyLastAPDUOP ? OP_SEND_APDU2 : OP_SEND_APDU), bFakeTimeOut: true");
                                    }
                                    // status does not match the last command: resend it
                                    bFakeTimeout = true;
                                    nStage = 2;
                                    bOpStatus = false;
                                    bRequestStatus = false;
                                    break eventDone;
                                // Op 132 carries the whole response in one frame of at least 2
                                // values. It is accepted only after the command was acknowledged
                                // (stage 3 or 4) and finishes the exchange.
                                case 132:
                                    if (nRecvLen < 2) {
                                        return -530573566;
                                    }
                                    if (3 != nStage && 4 != nStage) {
                                        break clearBusy;
                                    }
                                    System.arraycopy(recvBuf, 0, response, 0, nRecvLen);
                                    responseLength[0] = nRecvLen;
                                    bOpStatus = false;
                                    nStage = 5;
                                    break eventDone;
                                // Op 133 carries one requested chunk, used only at stage 4; an
                                // empty chunk is an error.
                                case 133:
                                    if (nRecvLen <= 0) {
                                        return -530573566;
                                    }
                                    if (4 == nStage) {
                                        // A size mismatch is only logged; stage 4 then waits for a
                                        // real timeout, which asks for status and returns to stage
                                        // 3.
                                        if (nRequestRespondLen != nRecvLen) {
                                            LogUtil.e(TAG, "OP_RESPOND && nRequestRespondLen != nRecvLen, bFakeTimeOut: ".concat(String.valueOf(bFakeTimeout)));
                                        } else {
                                            System.arraycopy(recvBuf, 0, response, nRecvOffset, nRecvLen);
                                            nRecvOffset += nRecvLen;
                                            if (nRecvOffset > nTotalLen) {
                                                return -530573566;
                                            }
                                            // Any remaining bytes are requested at once; a
                                            // 600-value response arrives as chunks of 258, 257 and
                                            // 85.
                                            if (nRecvOffset != nTotalLen) {
                                                dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                                                LogUtil.i(TAG, "OP_RESPOND && STAGE_RECVLEN == nStage, bFakeTimeOut: true");
                                                break fakeTimeout;
                                            }
                                            responseLength[0] = nTotalLen;
                                            nStage = 5;
                                        }
                                    }
                                    break clearBusy;
                                // Op 134 at stage 0 or 1 forces a status request from stage 1.
                                case 134:
                                    if (nStage != 0 && nStage != 1) {
                                        break clearBusy;
                                    }
                                    dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                                    LogUtil.i(TAG, "OP_VERSION && nStage == STAGE_TESTCOMM || nStage == STAGE_NONE, bFakeTimeOut: true");
                                    bFakeTimeout = true;
                                    nStage = 1;
                                    break clearBusy;
                                default:
                                    break clearBusy;
                            }
                            // key reported busy
                            bOpStatus = true;
                            break eventDone;
                        }
                        bFakeTimeout = true;
                    }
                    bOpStatus = false;
                }
                // It stops handling events once the exchange is complete; the next call's
                // resetState discards whatever is still queued.
                if (nStage >= 5) {
                    break;
                }
            }
            // Reaching stage 5 ends the exchange with 0.
            if (nStage >= 5) {
                if (nStage >= 5) {
                    return 0;
                }
                return -530573567;
            }
        }
        // The loop ends only when the transport reports a disconnect.
        LogUtil.i(TAG, "Log: IsDisconnectOrError()");
        return -530573567;
    }

    /**
     * Takes the oldest queued event. outCode gets its op (255 when nothing is queued), outTime its
     * arrival time, outLen the payload length and eventBuf the payload. An event whose payload
     * exceeds eventBuf is discarded and 0 is returned. Otherwise returns the op-plus-payload length.
     */
    private static int readEvent(short[] outCode, long[] outTime, int[] outLen, short[] eventBuf) {
        // These defaults are what the caller sees when the queue is empty: op 255 and length 0.
        outLen[0] = 0;
        outCode[0] = 255;
        // Reads the transport first, so frames that arrived since the last call are included.
        pumpReceive();
        acquireLock(bufferLock);
        // The slot comes from the running counter; the comparison below uses the counters
        // themselves.
        int currentIndex = readIndex % 16;
        if (writeIndex <= readIndex) {
            bufferLock.release();
            return 0;
        }
        outTime[0] = recvTimes[currentIndex];
        int len = recvLengths[currentIndex];
        // An oversized event is skipped by advancing readIndex, so it cannot block the queue.
        if (len - 1 > eventBuf.length) {
            readIndex++;
            bufferLock.release();
            return 0;
        }
        outLen[0] = len - 1;
        if (len > 0) {
            // The op is the slot's first value, and the payload starts one value later.
            outCode[0] = recvData[currentIndex * 8192];
        }
        if (len > 1) {
            System.arraycopy(recvData, (currentIndex * 8192) + 1, eventBuf, 0, outLen[0]);
        }
        readIndex++;
        bufferLock.release();
        return len;
    }

    /**
     * Throws ClassCastException for anything other than a SerialTransport.
     */
    public static void setTransport(Object t) {
        transport = (SerialTransport) t;
        // Clearing the stored session id and the alternation makes the next transceive start from
        // stage 0; resetting the parser drops a frame left half-read from the previous transport.
        lastSessionId = 0;
        gotKeyLastApdu = false;
        parseState = 0;
    }

    private static boolean isDisconnected() {
        // Reads the field once, so the same reference is both tested and used. With no transport
        // it reports false, and loops end through a failed send or the timeout instead.
        SerialTransport current = transport;
        if (current != null) {
            return current.isDisconnected();
        }
        return false;
    }

    /**
     * Waits up to 10 ms for a permit; an interruption is logged and counted as no permit.
     */
    private static boolean tryAcquire(Semaphore sema) {
        try {
            return sema.tryAcquire(10, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Chunks shrink by one each time: 258, 257, 256 and so on. header counts the chunks before the
     * offset, and the result is the smaller of the bytes remaining and the next chunk size.
     */
    private static int calcChunkLength(int offset, int totalLength) {
        int recvLen = 0;
        int header = 0;
        // Offset 0 gives 258; offset 258 takes one step and gives 257; offset 515 takes two steps
        // and gives 256.
        while (recvLen < offset) {
            recvLen += 258 - header;
            header++;
        }
        return min(totalLength - offset, 258 - header);
    }

    /**
     * Clears the transport buffer and the ring, but not parseState.
     */
    private static void resetState() {
        if (transport != null) {
            transport.clearBuffer();
        }
        acquireLock(bufferLock);
        // Equal counters make the queue empty without touching the slot data.
        readIndex = writeIndex;
        // Drains every leftover frame signal so later timed waits start fresh.
        while (recvSignal.tryAcquire()) {
        }
        bufferLock.release();
    }

    /**
     * An interruption is logged and the method returns.
     */
    private static void acquireLock(Semaphore sema) {
        try {
            sema.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // Reads available bytes, parses complete frames into the ring buffer, returns the number of queued events
    private static int pumpReceive() {
        // With no transport nothing is read, and the method only reports the current queue size.
        int nBufLen = transport != null ? transport.read(rawBuffer) : 0;
        for (int k = 0; k < nBufLen; k++) {
            readShorts[k] = (short) (rawBuffer[k] & 255);
        }
        short[] input = readShorts;
        int pos = 0;
        // Each state uses input[pos]; states that break out of the switch advance pos by one
        // through next.
        while (pos < nBufLen) {
            int next;
            switch (parseState) {
                // State 0 skips bytes until it finds the first sync byte, 255.
                case 0:
                    while (pos < nBufLen) {
                        short b = input[pos];
                        pos++;
                        if (b == 255) {
                            parseState = 1;
                            break;
                        }
                    }
                    continue;
                // State 1 wants 170; another 255 may start a new sync pair, so it stays in state
                // 1.
                case 1:
                    if (input[pos] == 170) {
                        parseState = 2;
                    } else if (input[pos] == 255) {
                        parseState = 1;
                    } else {
                        parseState = 0;
                    }
                    pos++;
                    continue;
                // States 2 to 5 store length hi, length lo and their two complements in
                // frameBuf[0..3].
                case 2:
                    frameBuf[0] = input[pos];
                    parseState = 3;
                    pos++;
                    continue;
                case 3:
                    next = pos + 1;
                    frameBuf[1] = input[pos];
                    parseState = 4;
                    break;
                case 4:
                    next = pos + 1;
                    frameBuf[2] = input[pos];
                    parseState = 5;
                    break;
                case 5: {
                    int afterHeader = pos + 1;
                    frameBuf[3] = input[pos];
                    // Both length bytes must match the complements of their partner bytes;
                    // otherwise the parser goes back to hunting for sync.
                    if (frameBuf[0] == ((~frameBuf[2]) & 255) && frameBuf[1] == ((~frameBuf[3]) & 255)) {
                        long len = frameBuf[0] * 256 + frameBuf[1];
                        frameLength = len;
                        // Length 3 (op with no payload) gives frameLength 1; lengths below 3, or
                        // op plus payload above 8183, are rejected.
                        if (len >= 3L && (frameLength = len - 2L) <= 8183L) {
                            parsePos = 4L;
                            parseState = 6;
                        } else {
                            parseState = 0;
                        }
                    } else {
                        parseState = 0;
                    }
                    pos = afterHeader;
                    continue;
                }
                case 6: {
                    // Copies as much of op and payload as this read holds; the rest arrives on
                    // later calls.
                    int batchLen = min(nBufLen - pos, (int) (frameLength + 4L - parsePos));
                    System.arraycopy(input, pos, frameBuf, (int) parsePos, batchLen);
                    pos += batchLen;
                    if ((parsePos += batchLen) == frameLength + 4L) {
                        parseState = 7;
                    }
                    continue;
                }
                // States 7 and 8 store the two CRC bytes right after the payload.
                case 7:
                    next = pos + 1;
                    frameBuf[(int) (frameLength + 4L)] = input[pos];
                    parseState = 8;
                    break;
                case 8: {
                    long length = frameLength;
                    next = pos + 1;
                    frameBuf[(int) (4L + length + 1L)] = input[pos];
                    // The CRC over length bytes, op, payload and CRC is 0 only for an intact
                    // frame; bad frames are dropped with no event.
                    if (crc16(frameBuf, 0, (int) (length + 6L)) == 0) {
                        int dataLen = (int) frameLength;
                        int currentIndex = writeIndex % 16;
                        acquireLock(bufferLock);
                        // Op 144 is the acknowledgement that sendLocalName waits for; the frame is
                        // queued as well.
                        if (dataLen > 0 && frameBuf[4] == 144) {
                            ackReceived = true;
                        }
                        recvTimes[currentIndex] = SystemClock.elapsedRealtime();
                        recvLengths[currentIndex] = dataLen;
                        System.arraycopy(frameBuf, 4, recvData, currentIndex * 8192, dataLen);
                        int i = ++writeIndex;
                        // A full queue drops its oldest event, so at most 15 stay queued.
                        if (i - readIndex >= 16) {
                            readIndex++;
                        }
                        bufferLock.release();
                        // One permit per queued frame wakes any timed wait.
                        recvSignal.release();
                    }
                    parseState = 0;
                    break;
                }
                default:
                    pos++;
                    parseState = 0;
                    continue;
            }
            // Only the single-byte states reach this point; the others have already moved pos
            // themselves.
            pos = next;
        }
        acquireLock(bufferLock);
        // Returns the number of queued events, whether they arrived now or earlier.
        int result = writeIndex - readIndex;
        bufferLock.release();
        return result;
    }

    /**
     * Sends this device's Bluetooth name in a fixed 41-value frame and returns whether an op 144
     * acknowledgement was seen.
     */
    private static boolean sendLocalName() {
        // Without an adapter nothing is sent; transceive continues anyway.
        if (BluetoothHelper.adapter == null) {
            LogUtil.e("no bluetoothAdapter, can not get bluetooth name");
            return false;
        }
        String bluetoothName = BluetoothHelper.adapter.getName();
        LogUtil.i(TAG, "sendLocalName: ".concat(String.valueOf(bluetoothName)));
        byte[] nameBytes;
        try {
            nameBytes = bluetoothName.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            nameBytes = bluetoothName.getBytes();
            e.printStackTrace();
        }
        short[] nameFrame = new short[41];
        // The fixed header encodes length 35 (op, 32 name bytes and 2 CRC bytes) with its
        // complements, followed by op 16.
        System.arraycopy(new short[]{255, 170, 0, 35, 255, 220, 16}, 0, nameFrame, 0, 7);
        int nameLength = nameBytes.length;
        short[] nameShortArray = new short[nameLength];
        for (int k = 0; k < nameLength; k++) {
            nameShortArray[k] = (short) nameBytes[k];
        }
        // Names longer than 32 bytes are cut; shorter ones are padded with the array's zeros.
        System.arraycopy(nameShortArray, 0, nameFrame, 7, nameLength > 32 ? 32 : nameLength);
        // The CRC covers indices 2..38, the length bytes, the op and the name field, matching
        // buildFrame's rule.
        int crc = crc16(nameFrame, 2, 37);
        nameFrame[39] = (short) (crc >> 8);
        nameFrame[40] = (short) (crc & 255);
        // Up to three sends, each followed by about 600 polls 5 ms apart (at least 3 s) for the
        // acknowledgement.
        for (int i = 0; i < 3; i++) {
            if (sendFrame(nameFrame, 41) != 0) {
                LogUtil.i(TAG, "sendNameApdu failed");
                return false;
            }
            // pumpReceive sets ackReceived as soon as it parses an op 144 frame.
            for (int j = 0; j < 3000; j += 5) {
                pumpReceive();
                if (ackReceived) {
                    LogUtil.i(TAG, "sendNameApdu get ack, i:" + i + ", j: " + j);
                    break;
                }
                try {
                    Thread.sleep(5L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            pumpReceive();
            if (ackReceived) {
                LogUtil.i(TAG, "sendNameApdu get ack, i:".concat(String.valueOf(i)));
                break;
            }
        }
        pumpReceive();
        // The result is whatever pumpReceive has set in ackReceived, including after a final read.
        return ackReceived;
    }
}
