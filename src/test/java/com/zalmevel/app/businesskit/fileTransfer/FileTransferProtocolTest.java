/*
 * Runs the nearby transfer protocol over a real loopback socket. The test plays the other device,
 * writing and reading packets framed by the FileTransferDataWrapper singleton.
 * FileTransferManager, its SocketHandler and the FileTransferSocketDataHandler singleton act as
 * this device. The split and assemble managers and the handler's callback list are singletons too,
 * so setUp resets them and registers a fresh Recorder, and tearDown closes the sockets and clears
 * the shared settings. acceptPeer connects before any packet is exchanged, and read and await idle
 * the main looper while waiting because results are posted to it.
 */
package com.zalmevel.app.businesskit.fileTransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.fileTransfer.activity.FileTransferActivity;

import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferAckJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferBinaryJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDataPacket;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDeleteFileJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferFileInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferOriginFileJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferUserInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferUserJson;
import com.zalmevel.app.businesskit.fileTransfer.fragment.FileTransferContainerFragment;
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
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.cache.AppCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
 * Nearby transfer: the sending end's socket handler, and the receiving page, against a peer on
 * 127.0.0.1 (free port) that speaks the same packet protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferProtocolTest {

    /**
     * One codec frames packets on both ends, so the test's side and the code under test agree on
     * layout.
     */
    private final FileTransferDataWrapper wrapper = FileTransferDataWrapper.getInstance();
    /**
     * Listener whose latches the tests wait on; setUp registers it with the socket data handler.
     */
    private final Recorder recorder = new Recorder();
    private FileTransferManager manager;
    /**
     * The test's end of the connection; tearDown closes it.
     */
    private Socket peer;

    @Before
    public void setUp() {
        // These ids become this device's identity in the first packet it sends; cid c1 is asserted
        // below.
        LoginClient.saveLoginCid("c1");
        LoginClient.saveLoginUid("u1");
        // No cross-system lookup (its service lives in another module).
        AppCache.isSysCross = Boolean.FALSE;
        // Clears slice state left in the split and assemble singletons by earlier tests.
        FileTransferSliceAssembleManager.getInstance().restore();
        FileTransferSliceSplitManager.getInstance().restore();
        // Clearing the list first leaves the Recorder as the only listener.
        FileTransferSocketDataHandler.getInstance().getSocketCallbackList().clear();
        FileTransferSocketDataHandler.getInstance().registerSocketDataCallback(recorder);
    }

    @After
    public void tearDown() throws Exception {
        FileTransferSocketDataHandler.getInstance().unRegisterSocketDataCallback(recorder);
        if (manager != null) {
            manager.closeAllSocket();
        }
        // Drops the handler singleton's reference to a manager that is now closed, so it does not
        // reach the next test.
        FileTransferSocketDataHandler.getInstance().setFileTransferManager(null);
        AppCache.isSysCross = null;
        if (peer != null) {
            peer.close();
        }
    }

    @Test
    public void sendingEndExchangesUsersSendsFileListAndSlicesAndAssemblesIncomingFile() throws Exception {
        // 10000 bytes of the pattern i*7 make 3 slices of at most 4096 bytes: 4096, 4096 and 1808.
        File src = File.createTempFile("quick", ".bin");
        byte[] content = new byte[10000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(content);
        }
        // A manager with no context, set to send and given one file to offer.
        manager = new FileTransferManager(null);
        manager.setFileTransferType("FILE_TRANSFER_TYPE_SEND");
        manager.setSelectedFilePathList(Collections.singletonList(src.getPath()));
        // Links the handler singleton to this manager before the connection opens.
        FileTransferSocketDataHandler.getInstance().setFileTransferManager(manager);
        DataInputStream in = acceptPeer();
        OutputStream out = peer.getOutputStream();

        // The server side introduces itself first.
        FileTransferDataPacket hello = read(in);
        // Packet type 1 carries user info.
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
        await(recorder.user);
        assertEquals("Peer", recorder.userInfo.get().getName());
        // The opposite token is the peer's cid and uid joined: c2 followed by u2 gives c2u2.
        assertEquals("c2u2", manager.obtainSocketHandler().getOppositeToken());
        assertEquals("u2", manager.obtainSocketHandler().getDevicePersonInfo().getUid());

        // The file list asks for an ack; the callback fires only when the ack answers its req.
        CountDownLatch acked = new CountDownLatch(1);
        // The listener is handed incoming packets, and checkAckExist decides which one answers
        // this list.
        FileTransferSocketDataHandler.getInstance().sendOriginFileData(packet -> {
            if (FileTransferSocketDataHandler.getInstance().checkAckExist(packet)) {
                acked.countDown();
            }
        });
        FileTransferDataPacket list = read(in);
        // Type 2 is the original file list; it carries the ack flag as the string 1.
        assertEquals(2, list.getPacketType());
        FileTransferOriginFileJson listJson = (FileTransferOriginFileJson) list.getBody().getJson();
        assertEquals("1", listJson.getAck());
        FileTransferFileInfo fileInfo = listJson.getData().get(0);
        assertEquals(src.getName(), fileInfo.getFileName());
        assertEquals(10000, fileInfo.getFileSize());
        // Acks the list by echoing its req with message ok and code 0.
        out.write(wrapper.wrapPacket(wrapper.obtainActJson(listJson.getReq(), "ok", 0)));
        await(acked);

        // Slices of 4096 bytes arrive with their offsets; the peer acks each one.
        FileTransferSliceSplitManager.getInstance().sendBinaryData(manager,
                FileTransferSocketDataHandler.getInstance().getSocketCallbackList());
        byte[] received = new byte[10000];
        // Each type 7 slice reports the total count 3 and its byte offset, which places its bytes
        // in received.
        for (int i = 0; i < 3; i++) {
            FileTransferDataPacket slicePacket = read(in);
            assertEquals(7, slicePacket.getPacketType());
            FileTransferBinaryJson json = (FileTransferBinaryJson) slicePacket.getBody().getJson();
            assertEquals(3, json.getData().getCount());
            byte[] bytes = slicePacket.getBody().getBinaryByteArray();
            System.arraycopy(bytes, 0, received, (int) json.getData().getOffset(), bytes.length);
            // Each slice is acked by its req before the next one is read.
            out.write(wrapper.wrapPacket(wrapper.obtainActJson(json.getReq())));
        }
        assertArrayEquals(content, received);
        // At least one progress report reached the Recorder while sending.
        await(recorder.progress);

        // Incoming slices are written at their offsets; the last one is acked with the bytes missing (0).
        String remotePath = "/peer/docs/report.txt";
        byte[] part1 = "hello ".getBytes();
        byte[] part2 = "nearby".getBytes();
        // Slices may come out of order: index 1 (6 bytes at offset 6) comes first, for a 2-slice
        // file of 12 bytes. The arguments are length, index, offset, path, count and total size.
        out.write(wrapper.wrapPacket(wrapper.obtainBinaryJson(part2.length, 1, part1.length, remotePath, 2, 12), part2));
        FileTransferAckJson ack1 = (FileTransferAckJson) read(in).getBody().getJson();
        // The first ack has no data because the file is not complete yet.
        assertNull(ack1.getData());
        out.write(wrapper.wrapPacket(wrapper.obtainBinaryJson(part1.length, 0, 0, remotePath, 2, 12), part1));
        FileTransferAckJson ack2 = (FileTransferAckJson) read(in).getBody().getJson();
        // Once both slices are in, the ack carries msg ok and code 0.
        assertEquals("ok", ack2.getData().getMsg());
        assertEquals(0, ack2.getData().getCode());
        // The storage manager maps the sender's path to a local file that keeps the same name.
        String local = FileTransferStorageManager.getInstance().getLocalPath(remotePath);
        assertTrue(local.endsWith("report.txt"));
        assertEquals("hello nearby", new String(Files.readAllBytes(new File(local).toPath())));

        // A delete order from the peer reaches the listeners.
        out.write(wrapper.wrapPacket(wrapper.obtainDeleteFileJson(4)));
        await(recorder.deleted);
        assertEquals(4, recorder.deleteIndex.get().getDeleteIndex());
    }

    @Test
    public void packetsCarryTypeAndSizesAndRejectBadLengths() {
        // A packet opens with its total length as a big-endian int, so its first four bytes equal
        // data.length.
        byte[] data = wrapper.wrapPacket(wrapper.obtainDeleteFileJson(2));
        assertEquals(data.length, ByteBufferUtils.byte2IntBig(data));
        FileTransferDataPacket packet = wrapper.unwrapPacket(data);
        // Delete packets are type 4 and carry no binary part.
        assertEquals(4, packet.getPacketType());
        assertEquals(2, ((FileTransferDeleteFileJson) packet.getBody().getJson()).getData().getDeleteIndex());
        assertNull(packet.getBody().getBinaryByteArray());

        // A JSON length past the end of the data is refused.
        byte[] bad = data.clone();
        // Bytes 8 to 11 hold the JSON length. Writing the whole packet length there points past
        // the end, so unwrapPacket returns null.
        System.arraycopy(ByteBufferUtils.int2ByteBig(data.length), 0, bad, 8, 4);
        assertNull(wrapper.unwrapPacket(bad));

        // File paths sent as file:// URLs are decoded on receipt.
        FileTransferOriginFileJson json = wrapper.obtainOriginFileJson(Collections.emptyList());
        FileTransferFileInfo fi = new FileTransferFileInfo();
        fi.setFilePath("file:///sdcard/a%20b.txt");
        json.setData(new CopyOnWriteArrayList<>(Collections.singletonList(fi)));
        FileTransferOriginFileJson back = (FileTransferOriginFileJson) wrapper.unwrapPacket(wrapper.wrapPacket(json)).getBody().getJson();
        assertEquals("/sdcard/a b.txt", back.getData().get(0).getFilePath());
        // A close packet also wraps to non-null bytes.
        assertNotNull(wrapper.wrapPacket(wrapper.obtainCloseJson()));
    }

    @Test
    public void receivingPageKeepsTheConnectionAndWritesTheFilesItIsSent() throws Exception {
        // logged in to IM, with the user details the business kit registers (the peer's name and avatar)
        ImlibTestBed im = new ImlibTestBed();
        im.loginA();
        ImlibTestBed.registerImUserInfo();
        FileTransferActivity page = Robolectric.buildActivity(FileTransferActivity.class).setup().get();
        // Idles the main looper so work posted during the activity's setup finishes before
        // fragments are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        FileTransferContainerFragment container = (FileTransferContainerFragment) page.getSupportFragmentManager()
                .findFragmentByTag("FileTransferContainerFragment");
        manager = container.getFileTransferManager();
        // The page's own manager, switched to receive before the match view opens.
        manager.setFileTransferType("FILE_TRANSFER_TYPE_RECEIVE");
        container.switchFragment(FileTransferContainerFragment.FRAGMENT_TYPE_MATCH_CONTAINER);
        shadowOf(Looper.getMainLooper()).idle();
        DataInputStream in = acceptPeer();
        OutputStream out = peer.getOutputStream();
        // The page's side sends its user info (type 1) first, as the sending end did.
        assertEquals(1, read(in).getPacketType());

        File[] files = {File.createTempFile("minutes", ".txt"), File.createTempFile("plan", ".bin")};
        // The 13-byte file fits one slice; the 6000-byte one needs two, of 4096 and 1904 bytes.
        byte[][] contents = {"board minutes".getBytes(), new byte[6000]};
        for (int i = 0; i < contents[1].length; i++) {
            contents[1][i] = (byte) (i * 13);
        }
        for (int i = 0; i < files.length; i++) {
            Files.write(files[i].toPath(), contents[i]);
        }
        FileTransferUserJson me = new FileTransferUserJson();
        FileTransferUserInfo info = new FileTransferUserInfo();
        info.setCid("1");
        info.setUid("b");
        info.setName("Bob");
        me.setData(info);
        out.write(wrapper.wrapPacket(me));
        // matched: the receiving end shows who will send
        Fragment match = container.getChildFragmentManager().findFragmentByTag("FileTransferMatchContainerFragment");
        // The person list fragment is added only after the user info arrives, so this polls for
        // it.
        ImlibTestBed.await(() -> match.getChildFragmentManager().findFragmentByTag("FileTransferPersonListFragment") != null);
        Fragment person = match.getChildFragmentManager().findFragmentByTag("FileTransferPersonListFragment");
        assertEquals("Bob", ((TextView) person.requireView().findViewById(R.id.tv_name)).getText().toString());
        FileTransferOriginFileJson list = wrapper.obtainOriginFileJson(java.util.Arrays.asList(files[0].getPath(), files[1].getPath()));
        out.write(wrapper.wrapPacket(list));
        // the file list is acked: the person list's callback left the loop intact
        assertEquals(list.getReq(), read(in).getBody().getJson().getRes());
        for (int f = 0; f < files.length; f++) {
            // Ceiling division: (6000 + 4095) / 4096 = 2 slices, and 13 bytes give 1.
            int count = (contents[f].length + 4095) / 4096;
            for (int i = 0; i < count; i++) {
                // The last slice holds the remainder: 6000 - 4096 = 1904 bytes.
                int len = Math.min(4096, contents[f].length - i * 4096);
                byte[] slice = java.util.Arrays.copyOfRange(contents[f], i * 4096, i * 4096 + len);
                out.write(wrapper.wrapPacket(wrapper.obtainBinaryJson(len, i, i * 4096, files[f].getPath(), count,
                        contents[f].length), slice));
                // Each slice's ack is read before the next slice is written, which keeps the two
                // ends in step.
                read(in);
            }
        }
        // the connection stays with the record page, which lists both files; both arrived whole
        shadowOf(Looper.getMainLooper()).idle();
        // The socket handler still exists after both files, so the connection was kept.
        assertNotNull(manager.obtainSocketHandler());
        Fragment shown = container.getChildFragmentManager().findFragmentByTag("FileTransferRecordFragment");
        RecyclerView rows = shown.requireView().findViewById(R.id.rv_file);
        // Measuring and laying out by hand makes the RecyclerView create its rows, so
        // getChildCount sees both files.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getChildCount());
        assertEquals(files[0].getName(), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        for (int f = 0; f < files.length; f++) {
            String local = FileTransferStorageManager.getInstance().getLocalPath(files[f].getPath());
            assertArrayEquals(contents[f], Files.readAllBytes(new File(local).toPath()));
        }
        im.stop();
    }

    /** A peer connected to the manager's server side, accepted as initServerSocket accepts (on a free port). */
    private DataInputStream acceptPeer() throws Exception {
        // The private socketType field is set to ServerSocket so the manager treats this
        // connection as its server side.
        Field socketType = FileTransferManager.class.getDeclaredField("socketType");
        socketType.setAccessible(true);
        socketType.set(manager, "ServerSocket");
        // Binds a free loopback port with a backlog of 1. Closing the server socket after the one
        // accept leaves the accepted socket open.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Connecting before accept works because the backlog queues the connection.
            peer = new Socket("127.0.0.1", server.getLocalPort());
            SocketHandler handler = new SocketHandler(server.accept());
            // The handler joins the manager's list before its streams start.
            manager.getSocketHandlerList().add(handler);
            handler.handleIOStream();
        }
        // A 10-second read timeout makes a silent end fail the test instead of blocking it.
        peer.setSoTimeout(10000);
        return new DataInputStream(peer.getInputStream());
    }

    /** Waits for the latch while the main thread handles what the socket posted to it. */
    private static void await(CountDownLatch latch) throws InterruptedException {
        // Up to 1000 waits of 10 ms, about 10 seconds, idling the main looper between them. The
        // assert fails if the latch never reached zero.
        for (int i = 0; i < 1000 && !latch.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, latch.getCount());
    }

    private FileTransferDataPacket read(DataInputStream in) throws Exception {
        // Waits up to about 10 seconds for the 4-byte length prefix, idling the main looper
        // meanwhile.
        for (int i = 0; i < 1000 && in.available() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The length covers the whole packet, prefix included. The prefix is written back into
        // data and only size - 4 bytes are read, because unwrapPacket expects the full framed
        // packet.
        int size = in.readInt();
        byte[] data = new byte[size];
        System.arraycopy(ByteBufferUtils.int2ByteBig(size), 0, data, 0, 4);
        in.readFully(data, 4, size - 4);
        return wrapper.unwrapPacket(data);
    }

    /**
     * Counts down one latch for each event the tests wait on and keeps the last user info and
     * delete order received. The other callbacks do nothing.
     */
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
