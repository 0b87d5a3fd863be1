/*
 * A single shared channel that sends command frames to a USB device over bulk endpoints and tells
 * Observers when the device opens or closes. init registers a receiver for attach, detach and
 * permission broadcasts, and starts a poll thread that runs pollTask one second later.
 * requestPermission or open then claims interface 0 and records its bulk endpoints. transceive is
 * the entry point: it opens the device on demand and either sends a command through sendPacket or,
 * when len is zero, reads through receivePacket. Both paths go through transmitFrame, sendData,
 * receiveData and bulkTransfer. The static sequence byte is shared by sendPacket, receivePacket
 * and receiveData, so the order of those calls decides which number each frame carries. release
 * undoes what init set up.
 */
package com.mividex.driver.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.mividex.driver.Native;
import com.mividex.driver.util.LogUtil;

import java.io.IOException;
import java.util.Observable;

public class UsbChannel extends Observable {
    private static final int ES_CHANNEL_STATUS_SUCCESS = 0;
    /**
     * Every open, transfer or length failure returns this status, and transceive passes it through
     * unchanged.
     */
    private static final int ES_CHANNEL_STATUS_COMMN_FAILED = -530573311;
    /**
     * The same opcode begins both the data frames built by sendPacket and the short follow-up
     * request built by receiveData.
     */
    private static final int ES_USB_CMD_TRANSMIT = 0x6F;
    private static final int ES_USB_CMD_RECEIVE_RESPONSE = 0x6F;
    /**
     * receivePacket requires this value in the first byte of a reply frame.
     */
    private static final int ES_USB_RESP_OK = 0x80;
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    
    /**
     * Set true only by a successful open and false by close. It is volatile so that getState sees
     * the latest value.
     */
    private volatile boolean opened = false;
    private static volatile UsbChannel instance = null;
    private Context context;
    int state = 0;
    /**
     * Set while transceive keeps sending empty frames to collect more reply data, so that getState
     * reports 2 during that loop.
     */
    private volatile boolean pending = false;
    /**
     * Rolling frame counter written to byte 6 of each header. Because it is a static byte, it
     * wraps from 127 to -128. receivePacket resets it to 0 when a reply does not match.
     */
    private static byte sequence = 0;
    Handler pollHandler = null;
    
    UsbManager usbManager;
    private UsbDeviceConnection connection;
    UsbDevice device;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    
    /**
     * Receives attach, detach and permission broadcasts once init registers it.
     */
    BroadcastReceiver receiver = new UsbChannelReceiver(this);
    
    /**
     * Ensures that release unregisters the receiver and stops the poll thread only after init has
     * run.
     */
    private boolean registered = false;
    
    private HandlerThread pollThread = null;
    
    Runnable pollTask = new UsbPollTask(this);
    
    private UsbChannel() {
        
    }
    
    /**
     * Uses inEndpoint when input is true and inEndpoint is set, otherwise outEndpoint. It returns
     * -1 when there is no connection or neither endpoint is usable, and otherwise returns the byte
     * count or negative error from UsbDeviceConnection.bulkTransfer.
     */
    private synchronized int bulkTransfer(boolean input, byte[] buffer, int length, int timeout) {
        if (this.connection == null)
            return -1;
        UsbEndpoint endpoint = null;
        if (input && this.inEndpoint != null)
            endpoint = this.inEndpoint;
        else if (this.outEndpoint != null)
            endpoint = this.outEndpoint;
        else
            return -1;
        
        return this.connection.bulkTransfer(endpoint, buffer, length, timeout);
    }
    
    /**
     * Sends one whole frame, then reads the reply into rsp and returns the count from receiveData.
     * Send failures propagate as exceptions; read IOExceptions are logged and rethrown.
     */
    private synchronized int transmitFrame(byte[] cmd, byte[] rsp) throws Exception {
        LogUtil.d("tansmit");
        int receiveLen = 0;
        String logEX = "send:";
        LogUtil.d("send");
        sendData(cmd);
        for (int i = 0; i < cmd.length; i++) {
            logEX += String.format("", cmd[i]);
        }
        LogUtil.d(logEX + "\n");
        try {
            receiveLen = receiveData(rsp);
            String log = "recv";
            for (int i = 0; i < receiveLen; i++) {
                log += String.format("", rsp[i]);
            }
            LogUtil.d(log + "\n");
        } catch (IOException e) {
            LogUtil.d("recv failed");
            throw e;
        }
        return receiveLen;
    }
    
    /**
     * Puts a 10-byte header in front of cmd and sends the frame, then copies the reply minus its
     * 10-byte header into rsp. The reply buffer has rsp.length + 10 bytes. For example, a 30-byte
     * reply gives recvDatalen 20, which must not exceed rsp.length.
     */
    private synchronized int sendPacket(byte[] cmd, byte[] rsp, int[] rspLen) {
        int cmdlen = cmd.length;
        byte[] header = new byte[10];
        
        header[0] = (byte) (ES_USB_CMD_TRANSMIT);
        // Byte 1 holds the low byte of the command length and byte 2 the next byte. A 300-byte
        // command gives 0x2C and 0x01.
        header[1] = (byte) (cmdlen & 0xff);
        header[2] = (byte) ((cmdlen & 0xff00) >> 8);
        header[3] = (byte) ((cmdlen & 0xff0000) >> 8);
        header[4] = (byte) ((cmdlen & 0xff000000) >> 8);
        // Post-increment: this frame carries the current sequence value, and the next frame gets
        // one more.
        header[6] = sequence++;
        
        byte[] cmdBuffer = new byte[cmdlen + 10];
        System.arraycopy(header, 0, cmdBuffer, 0, header.length);
        System.arraycopy(cmd, 0, cmdBuffer, 10, cmdlen);
        
        int responseLen;
        byte[] respBuffer = new byte[rsp.length + 10];
        try {
            responseLen = transmitFrame(cmdBuffer, respBuffer);
        } catch (Exception e) {
            LogUtil.d("OTG COMM FAILED1");
            return ES_CHANNEL_STATUS_COMMN_FAILED;
        }
        // 更新外部的rsp的数据
        int recvDatalen = responseLen - 10;
        // A reply shorter than the header, or with more payload than rsp can hold, fails here and
        // leaves rspLen unchanged.
        if (recvDatalen < 0 || recvDatalen > rsp.length) {
            LogUtil.d("OTG COMM FAILED2");
            return ES_CHANNEL_STATUS_COMMN_FAILED;
        }
        rspLen[0] = recvDatalen;
        System.arraycopy(respBuffer, 10, rsp, 0, recvDatalen);
        return ES_CHANNEL_STATUS_SUCCESS;
    }
    
    /**
     * An empty cmd makes sendData transfer nothing, so this only reads a reply. The reply must be
     * a 10-byte header followed by 23 data bytes, which are copied to outBuffer.
     */
    private synchronized int receivePacket(byte[] outBuffer, int[] rspLen) {
        if (outBuffer == null)
            return ES_CHANNEL_STATUS_COMMN_FAILED;
        byte[] cmd = {}; // 接受数据时不需要下发数据，所以传个空进去
        // 33 bytes hold the 10-byte header plus the 23 data bytes.
        byte[] buffer = new byte[33];
        int responseLen;
        try {
            responseLen = transmitFrame(cmd, buffer);
        } catch (Exception e) {
            return ES_CHANNEL_STATUS_COMMN_FAILED;
        }
        int compareSequence = sequence;
        // Requires reply code 0x80, byte 1 equal to the payload length (responseLen - 10), and
        // byte 6 equal to the current sequence. Any mismatch resets sequence to 0.
        if (((buffer[0] & 0xff) != (ES_USB_RESP_OK)) || (buffer[1] != responseLen - 10)
                || buffer[6] != compareSequence) {
            sequence = 0;
            return ES_CHANNEL_STATUS_COMMN_FAILED;
        }
        // This check runs after the header checks. If outBuffer is too small, the call fails and
        // leaves sequence as it was.
        if (outBuffer.length < 23) { // 读命令的数据长度是23
            return ES_CHANNEL_STATUS_COMMN_FAILED;
        }
        // 更新外部的rsp的数据
        sequence += 1;
        System.arraycopy(buffer, 10, outBuffer, 0, 23);
        rspLen[0] = 23;
        return ES_CHANNEL_STATUS_SUCCESS;
    }
    
    /**
     * Lazy creation with a double check. Because instance is volatile, the first read outside the
     * lock sees a fully built object.
     */
    public static UsbChannel getInstance() {
        if (instance == null) {
            synchronized (UsbChannel.class) {
                if (instance == null) {
                    instance = new UsbChannel();
                }
            }
        }
        return instance;
    }
    
    /**
     * Splits data into 512-byte bulk transfers plus one shorter tail. For example, 1100 bytes go
     * out as 512, 512 and 76. Any negative transfer result throws IOException, and empty data
     * sends nothing.
     */
    private synchronized void sendData(byte[] data) throws Exception {
        
        int dataLen = data.length;
        int pktMaxLen = 512;
        byte[] pktData = new byte[pktMaxLen];
        // 循环发送的次数
        int i = dataLen / pktMaxLen;
        // 已发送的数据总长度
        int alreadySendLen = 0;
        while (i > 0) {
            // 只需要复制pktMaxLen长度的数据
            System.arraycopy(data, alreadySendLen, pktData, 0, pktMaxLen);
            // Passes input true, so bulkTransfer uses inEndpoint, the endpoint open recorded for
            // the USB_DIR_OUT direction.
            int sendCommandLen = getInstance()
                    .bulkTransfer(true, pktData, pktMaxLen, 2000);
            if (sendCommandLen < 0) {
                LogUtil.d("Sendfail" + sendCommandLen);
                throw new IOException();
            }
            alreadySendLen += sendCommandLen;
            i--;
        }
        if ((dataLen % pktMaxLen) != 0) {
            // 求余数，只发送余下来的数据：不足pktMaxLen的部分
            byte[] cmdBuffer = new byte[dataLen % pktMaxLen];
            System.arraycopy(data, alreadySendLen, cmdBuffer, 0, dataLen % pktMaxLen);
            int sendCommandLen = getInstance()
                    .bulkTransfer(true, cmdBuffer, cmdBuffer.length, 2000);
            if (sendCommandLen < 0) {
                LogUtil.d("Sendfail" + sendCommandLen);
                throw new IOException();
            }
            alreadySendLen += sendCommandLen;
            LogUtil.d("sendCommandLen:" + alreadySendLen + "dataLen:" + dataLen);
        }
    }
    
    /**
     * 
     * @param data
     *            接收缓冲区，会读取data[9]，所以至少要有10个字节
     */
    private synchronized int receiveData(byte[] data) throws Exception {
        // 第一次执行读命令的时候：以data里面的字节的长度
        int firstReadlen = getInstance()
                .bulkTransfer(false, data, data.length, 5000);
        // The first read asks for up to data.length bytes with a 5 s timeout. A result of zero or
        // less fails.
        if (firstReadlen <= 0) {
            throw new IOException();
        }
        // 第二次执行读命令的时候：以dataLen为长度
        int dataLen = data.length;
        byte[] tmpData = new byte[dataLen];
        // 已经接收到的数据总长度
        int alreadyRecvLen = firstReadlen;
        // When byte 9 of the first reply is 0x01 or 0x03, it sends a follow-up request frame and
        // appends the second reply, minus its header, after the first read.
        if ((data[9] & 0xff) == 0x01 || (data[9] & 0xff) == 0x03) {
            byte[] cmd = new byte[10];
            cmd[0] = (byte) (ES_USB_CMD_RECEIVE_RESPONSE);
            // Uses up a sequence number, so the next sendPacket header and the next receivePacket
            // check both see the advanced value.
            cmd[6] = sequence++;
            cmd[8] = (byte) (0x10);
            // 读命令
            int sendCmdLen = getInstance()
                    .bulkTransfer(true, cmd, cmd.length, 2000);
            if (sendCmdLen <= 0) {
                throw new IOException();
            }
            int secondReadLen = getInstance()
                    .bulkTransfer(false, tmpData, dataLen, 5000);
            if (secondReadLen <= 0) {
                throw new IOException();
            }
            secondReadLen -= 10;
            // The appended payload must fit in the space left in data. With a 33-byte buffer and a
            // 15-byte first read, at most 18 bytes may be appended.
            if (secondReadLen < 0 || secondReadLen > dataLen - alreadyRecvLen) {
                throw new IOException();
            }
            // 去掉10字节的头，更新已经接收到的数据总长度
            System.arraycopy(tmpData, 10, data, alreadyRecvLen, secondReadLen);
            alreadyRecvLen += secondReadLen;
            LogUtil.d("alreadyRecvLen" + alreadyRecvLen);
        }
        // The total counts the first read's header bytes but not the second reply's header.
        return alreadyRecvLen;
    }
    
    /**
     * 关闭设备
     */
    final void close() {
        // Before init there is no manager, so nothing is torn down and observers are not notified.
        if (this.usbManager == null)
            return;
        if (this.connection != null) {
            if (this.usbInterface != null) {
                // The endpoints and interface are cleared only when an interface was claimed.
                // Otherwise only the connection and device references are dropped.
                this.inEndpoint = (this.outEndpoint = null);
                this.connection.releaseInterface(this.usbInterface);
                this.usbInterface = null;
                this.connection.close();
            }
            this.connection = null;
            this.device = null;
        }
        opened = false;
        // Observable delivers nothing unless setChanged runs first. Observers receive Boolean
        // false.
        setChanged();
        notifyObservers(opened);
    }
    
    /**
     * 手动获取读写授权
     */
    final synchronized void requestPermission() {
        if (this.usbManager == null)
            return;
        // Without permission, this asks the system and returns, and the answer arrives as an
        // ACTION_USB_PERMISSION broadcast. If permission is already held, it opens at once.
        if (!this.usbManager.hasPermission(this.device)) {
            Intent intent = new Intent(ACTION_USB_PERMISSION);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);
            this.usbManager.requestPermission(this.device, pendingIntent);
        } else
            open();
    }
    
    /**
     * Returns true at once if the device is already open. Otherwise it opens the device,
     * force-claims interface 0, records its bulk endpoints and notifies observers with true on
     * success.
     */
    final synchronized boolean open() {
        if (this.usbManager == null)
            return false;
        if (this.device == null) {
            LogUtil.d("115");
            return false;
        }
        
        if (opened) {
            return true;
        }
        
        UsbInterface intf = this.device.getInterface(0);
        UsbEndpoint in = null;
        UsbEndpoint out = null;
        if (this.device != null) {
            UsbDeviceConnection conn = this.usbManager.openDevice(this.device);
            if (conn != null) {
                LogUtil.d("open SUCCESS");
                if (conn.claimInterface(intf, true)) {
                    this.connection = conn;
                    this.usbInterface = intf;
                    for (int i = 0; i < intf.getEndpointCount(); ++i) {
                        UsbEndpoint ep = intf.getEndpoint(i);
                        if (null == ep) {
                            // A null endpoint throws out of open rather than returning false.
                            throw new IllegalArgumentException(String.valueOf(i));
                        }
                        if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            // The bulk endpoint whose direction is USB_DIR_OUT is stored as in,
                            // and the other bulk endpoint as out.
                            if (ep.getDirection() == UsbConstants.USB_DIR_OUT)
                                in = ep;
                            else
                                out = ep;
                        }
                    }
                    // Without both bulk endpoints, open returns false with opened still false.
                    // connection and usbInterface stay set until close.
                    if ((in == null) || (out == null))
                        return false;
                    this.inEndpoint = in;
                    this.outEndpoint = out;
                    opened = true;
                    setChanged();
                    notifyObservers(opened);
                }
            } else {
                LogUtil.d("open FAIL");
                this.connection = null;
                opened = false;
            }
        }
        return opened;
    }
    
    /**
     * With len 0 this reads through receivePacket. Otherwise it copies the first len bytes of cmd
     * and sends them. While the reply ends in 0x90 followed by a nonzero byte (for example 90 05),
     * it sends empty-command frames. Each reply overwrites rsp and rspLen, so only the last one
     * remains.
     */
    public final int transceive(byte[] cmd, int len, byte[] rsp, int[] rspLen) {
        UsbChannel channel = UsbChannel.getInstance();
        if (!channel.open()) {
            return ES_CHANNEL_STATUS_COMMN_FAILED;
        }
        
        int result;
        byte[] tmpCmd = new byte[len];
        if (len == 0) {
            // 表示接受
            return receivePacket(rsp, rspLen);
        } else {
            System.arraycopy(cmd, 0, tmpCmd, 0, len);
            // 表示send
            result = sendPacket(tmpCmd, rsp, rspLen);
            if (result == ES_CHANNEL_STATUS_SUCCESS && rspLen[0] >= 2) {
                LogUtil.d("recvBuffer:" + rsp[rspLen[0] - 2] + "recvbuffer:"
                        + (rsp[rspLen[0] - 1] & 0xff));
            }
            while (result == ES_CHANNEL_STATUS_SUCCESS && rspLen[0] >= 2
                    && (((rsp[rspLen[0] - 2] & 0xff) == 0x90) && ((rsp[rspLen[0] - 1] & 0xff) > 0))) {
                pending = true;
                byte[] buffer = {};
                result = sendPacket(buffer, rsp, rspLen);
            }
        }
        // Every send path ends here, so pending is cleared after the loop and after a failed first
        // send.
        pending = false;
        return result;
    }
    
    /**
     * Must run before open, requestPermission or close can do anything, because each of them
     * returns early while usbManager is null.
     */
    public final void init(Context context) {
        this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        state = 0;
        Native.esUsbDriverInitProvider();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        this.context.registerReceiver(receiver, filter);
        registered = true;
        pollThread = new HandlerThread("usb_poll_thread");
        pollThread.start();
        pollHandler = new Handler(pollThread.getLooper());
        // The first pollTask run happens one second after init, on the dedicated thread.
        pollHandler.postDelayed(pollTask, 1000L);
    }
    
    /**
     * Acts only after init. It stops polling, closes the device with an observer notification, and
     * drops the context, so init must run again before reuse.
     */
    public final void release() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
            // Removes queued pollTask posts before the looper quits.
            pollHandler.removeCallbacksAndMessages(null);
            pollThread.quit();
            close();
            context = null;
        }
    }
    
    /**
     * Returns 0 when the device is not open, 2 while transceive is collecting more reply data, and
     * 1 otherwise.
     */
    public final int getState() {
        if (state == 1 && !opened) {
            return 0;
        }
        if (opened) {
            if (pending)
                return 2;
            return 1;
        }
        return 0;
    }
}
