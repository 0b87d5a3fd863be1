package com.zalmevel.app.businesskit.fileTransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferAckJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferBinaryJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDataPacket;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDeleteFileJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferFileInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferOriginFileJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferUserInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferUserJson;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransferSocketCallback;
import com.zalmevel.app.businesskit.fileTransfer.util.ByteBufferUtils;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferDataWrapper;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferManager;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferSliceAssembleManager;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferSliceSplitManager;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferSocketDataHandler;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferStorageManager;
import com.zalmevel.app.businesskit.fileTransfer.util.SocketHandler;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.cache.AppCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Nearby transfer: the sending end's socket handler against a peer on 127.0.0.1 (free port) that
 * speaks the same packet protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferProtocolTest {

    private final FileTransferDataWrapper wrapper = FileTransferDataWrapper.getInstance();
    private final Recorder recorder = new Recorder();
    private FileTransferManager manager;
    private Socket peer;

    @Before
    public void setUp() {
        LoginClient.saveLoginCid("c1");
        LoginClient.saveLoginUid("u1");
        // No cross-system lookup (its service lives in another module).
        AppCache.isSysCross = Boolean.FALSE;
        FileTransferSliceAssembleManager.getInstance().restore();
        FileTransferSliceSplitManager.getInstance().restore();
        FileTransferSocketDataHandler.getInstance().getSocketCallbackList().clear();
        FileTransferSocketDataHandler.getInstance().registerSocketDataCallback(recorder);
    }

    @After
    public void tearDown() throws Exception {
        FileTransferSocketDataHandler.getInstance().unRegisterSocketDataCallback(recorder);
        if (manager != null) {
            manager.closeAllSocket();
        }
        FileTransferSocketDataHandler.getInstance().setFileTransferManager(null);
        AppCache.isSysCross = null;
        if (peer != null) {
            peer.close();
        }
    }

    @Test
    public void sendingEndExchangesUsersSendsFileListAndSlicesAndAssemblesIncomingFile() throws Exception {
        File src = File.createTempFile("quick", ".bin");
        byte[] content = new byte[10000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(content);
        }
        manager = new FileTransferManager(null);
        manager.setFileTransferType("FILE_TRANSFER_TYPE_SEND");
        manager.setSelectedFilePathList(Collections.singletonList(src.getPath()));
        FileTransferSocketDataHandler.getInstance().setFileTransferManager(manager);
        // The accepted socket is handled as initServerSocket handles it, on a free port instead of the fixed one.
        Field socketType = FileTransferManager.class.getDeclaredField("socketType");
        socketType.setAccessible(true);
        socketType.set(manager, "ServerSocket");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            peer = new Socket("127.0.0.1", server.getLocalPort());
            SocketHandler handler = new SocketHandler(server.accept());
            manager.getSocketHandlerList().add(handler);
            handler.handleIOStream();
        }
        peer.setSoTimeout(10000);
        DataInputStream in = new DataInputStream(peer.getInputStream());
        OutputStream out = peer.getOutputStream();

        // The server side introduces itself first.
        FileTransferDataPacket hello = read(in);
        assertEquals(1, hello.getPacketType());
        assertEquals("c1", ((FileTransferUserJson) hello.getBody().getJson()).getData().getCid());

        // The peer's user info reaches the listeners and becomes the handler's opposite token.
        FileTransferUserJson me = new FileTransferUserJson();
        FileTransferUserInfo info = new FileTransferUserInfo();
        info.setCid("c2");
        info.setUid("u2");
        info.setName("Peer");
        me.setData(info);
        out.write(wrapper.wrapPacket(me));
        assertTrue(recorder.user.await(5, TimeUnit.SECONDS));
        assertEquals("Peer", recorder.userInfo.get().getName());
        assertEquals("c2u2", manager.obtainSocketHandler().getOppositeToken());
        assertEquals("u2", manager.obtainSocketHandler().getDevicePersonInfo().getUid());

        // The file list asks for an ack; the callback fires only when the ack answers its req.
        CountDownLatch acked = new CountDownLatch(1);
        FileTransferSocketDataHandler.getInstance().sendOriginFileData(packet -> {
            if (FileTransferSocketDataHandler.getInstance().checkAckExist(packet)) {
                acked.countDown();
            }
        });
        FileTransferDataPacket list = read(in);
        assertEquals(2, list.getPacketType());
        FileTransferOriginFileJson listJson = (FileTransferOriginFileJson) list.getBody().getJson();
        assertEquals("1", listJson.getAck());
        FileTransferFileInfo fileInfo = listJson.getData().get(0);
        assertEquals(src.getName(), fileInfo.getFileName());
        assertEquals(10000, fileInfo.getFileSize());
        out.write(wrapper.wrapPacket(wrapper.obtainActJson(listJson.getReq(), "ok", 0)));
        assertTrue(acked.await(5, TimeUnit.SECONDS));

        // Slices of 4096 bytes arrive with their offsets; the peer acks each one.
        FileTransferSliceSplitManager.getInstance().sendBinaryData(manager,
                FileTransferSocketDataHandler.getInstance().getSocketCallbackList());
        byte[] received = new byte[10000];
        for (int i = 0; i < 3; i++) {
            FileTransferDataPacket slicePacket = read(in);
            assertEquals(7, slicePacket.getPacketType());
            FileTransferBinaryJson json = (FileTransferBinaryJson) slicePacket.getBody().getJson();
            assertEquals(3, json.getData().getCount());
            byte[] bytes = slicePacket.getBody().getBinaryByteArray();
            System.arraycopy(bytes, 0, received, (int) json.getData().getOffset(), bytes.length);
            out.write(wrapper.wrapPacket(wrapper.obtainActJson(json.getReq())));
        }
        assertArrayEquals(content, received);
        assertTrue(recorder.progress.await(5, TimeUnit.SECONDS));

        // Incoming slices are written at their offsets; the last one is acked with the bytes missing (0).
        String remotePath = "/peer/docs/report.txt";
        byte[] part1 = "hello ".getBytes();
        byte[] part2 = "nearby".getBytes();
        out.write(wrapper.wrapPacket(wrapper.obtainBinaryJson(part2.length, 1, part1.length, remotePath, 2, 12), part2));
        FileTransferAckJson ack1 = (FileTransferAckJson) read(in).getBody().getJson();
        assertNull(ack1.getData());
        out.write(wrapper.wrapPacket(wrapper.obtainBinaryJson(part1.length, 0, 0, remotePath, 2, 12), part1));
        FileTransferAckJson ack2 = (FileTransferAckJson) read(in).getBody().getJson();
        assertEquals("ok", ack2.getData().getMsg());
        assertEquals(0, ack2.getData().getCode());
        String local = FileTransferStorageManager.getInstance().getLocalPath(remotePath);
        assertTrue(local.endsWith("report.txt"));
        assertEquals("hello nearby", new String(Files.readAllBytes(new File(local).toPath())));

        // A delete order from the peer reaches the listeners.
        out.write(wrapper.wrapPacket(wrapper.obtainDeleteFileJson(4)));
        assertTrue(recorder.deleted.await(5, TimeUnit.SECONDS));
        assertEquals(4, recorder.deleteIndex.get().getDeleteIndex());
    }

    @Test
    public void packetsCarryTypeAndSizesAndRejectBadLengths() {
        byte[] data = wrapper.wrapPacket(wrapper.obtainDeleteFileJson(2));
        assertEquals(data.length, ByteBufferUtils.byte2IntBig(data));
        FileTransferDataPacket packet = wrapper.unwrapPacket(data);
        assertEquals(4, packet.getPacketType());
        assertEquals(2, ((FileTransferDeleteFileJson) packet.getBody().getJson()).getData().getDeleteIndex());
        assertNull(packet.getBody().getBinaryByteArray());

        // A JSON length past the end of the data is refused.
        byte[] bad = data.clone();
        System.arraycopy(ByteBufferUtils.int2ByteBig(data.length), 0, bad, 8, 4);
        assertNull(wrapper.unwrapPacket(bad));

        // File paths sent as file:// URLs are decoded on receipt.
        FileTransferOriginFileJson json = wrapper.obtainOriginFileJson(Collections.emptyList());
        FileTransferFileInfo fi = new FileTransferFileInfo();
        fi.setFilePath("file:///sdcard/a%20b.txt");
        json.setData(new CopyOnWriteArrayList<>(Collections.singletonList(fi)));
        FileTransferOriginFileJson back = (FileTransferOriginFileJson) wrapper.unwrapPacket(wrapper.wrapPacket(json)).getBody().getJson();
        assertEquals("/sdcard/a b.txt", back.getData().get(0).getFilePath());
        assertNotNull(wrapper.wrapPacket(wrapper.obtainCloseJson()));
    }

    private FileTransferDataPacket read(DataInputStream in) throws Exception {
        int size = in.readInt();
        byte[] data = new byte[size];
        System.arraycopy(ByteBufferUtils.int2ByteBig(size), 0, data, 0, 4);
        in.readFully(data, 4, size - 4);
        return wrapper.unwrapPacket(data);
    }

    private static class Recorder implements IFileTransferSocketCallback {
        final CountDownLatch user = new CountDownLatch(1);
        final CountDownLatch progress = new CountDownLatch(1);
        final CountDownLatch deleted = new CountDownLatch(1);
        final AtomicReference<FileTransferUserInfo> userInfo = new AtomicReference<>();
        final AtomicReference<FileTransferDeleteFileJson.Delete> deleteIndex = new AtomicReference<>();

        @Override
        public void onReturnUserInfo(FileTransferUserInfo info) {
            userInfo.set(info);
            user.countDown();
        }

        @Override
        public void onReturnOriginalFile(List<FileTransferFileInfo> list) {
        }

        @Override
        public void onReturnAppendFile(List<FileTransferFileInfo> list) {
        }

        @Override
        public void onReturnDeleteFile(FileTransferDeleteFileJson.Delete delete) {
            deleteIndex.set(delete);
            deleted.countDown();
        }

        @Override
        public void onReturnStop() {
        }

        @Override
        public void onReturnSpeed(FileTransferBinaryJson.Slice slice) {
        }

        @Override
        public void onReturnProgress(FileTransferBinaryJson.Slice slice) {
            progress.countDown();
        }
    }
}
