/*
 * Robolectric tests of MessageMapper turning a received message into a UIMessage or UISysMessage
 * for each body type. wire nests a typed body inside the JSON shape Message.fromJson reads, so
 * each test gives only a type code, a body key and the body fields. The tests cover text, image,
 * voice, file, location, video, entity and withdraw bodies, and a file message carried through a
 * Parcel.
 */
package com.zalmevel.app.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.Message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How each message body the engine receives becomes the UI's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ImlibMessageMapperTest {
    /**
     * One mapper serves every test in the class; no test depends on state it keeps between calls.
     */
    private final MessageMapper mapper = new MessageMapper();

    private ImlibTestBed bed;

    @org.junit.Before
    public void singleSystem() throws Exception {
        // The IM client is initialised as the app does at start: file and image bodies take their
        // icons from its context.
        bed = new ImlibTestBed();
        // A static flag, set false before each test so a value left by another test does not carry
        // in.
        com.zalmevel.app.imlib.cache.AppCache.isSysCross = false;
    }

    @org.junit.After
    public void stopServers() {
        bed.stop();
    }

    /**
     * The body is wrapped as {bodyKey: body} inside the "dt" array of an inner message, and that
     * message is stored as a JSON string in the outer "msg" field next to the ids, time and
     * sender.
     */
    private static Message wire(String type, String bodyKey, JSONObject body) throws Exception {
        JSONObject value = new JSONObject().put(bodyKey, body);
        JSONObject msg = new JSONObject().put("type", type).put("scid", "1").put("suid", "b").put("sname", "Bob")
                .put("dt", new JSONArray().put(value));
        JSONObject m = new JSONObject().put("ser_msgid", "m7").put("cli_msgid", "c7").put("msgtime", 1700000000L)
                .put("from_cid", "1").put("from_uid", "b").put("msg", msg.toString());
        return Message.fromJson(m.toString());
    }

    @Test
    public void textCarriesContentSenderIdAndTime() throws Exception {
        // The second argument false maps to a success status, true to a sending status, as the
        // last assertion checks.
        UIMessage ui = mapper.transformMessage(wire("1", "txt", new JSONObject().put("v", "hello")), false);
        assertEquals(1, ui.messageType);
        assertEquals("hello", ui.content);
        assertEquals("m7", ui.id);
        assertEquals("c7", ui.oldId);
        // The time is given in seconds and read back in milliseconds: 1700000000 becomes
        // 1700000000000.
        assertEquals(1700000000000L, ui.time);
        assertEquals("Bob", ui.sender.getName());
        assertTrue(ui.status.isSuccess());
        assertTrue(mapper.transformMessage(wire("1", "txt", new JSONObject().put("v", "x")), true).status.isSending());
    }

    @Test
    public void mediaBodiesFillTheirFields() throws Exception {
        UIMessage img = mapper.transformMessage(wire("2", "img", new JSONObject().put("src", "f1").put("s", "2048").put("w", "640").put("h", "480")), false);
        assertEquals("f1", img.fileId);
        assertEquals(2048, img.fileLength);
        assertEquals(640f, img.imgWidth, 0f);
        assertEquals(480f, img.imgHeight, 0f);

        // Type 3 with a "video" key is read as a voice message: "src" fills the file id and "v"
        // the duration of 7.
        UIMessage voice = mapper.transformMessage(wire("3", "video", new JSONObject().put("nm", "v.amr").put("src", "f2").put("s", "99").put("v", "7")), false);
        assertEquals("f2", voice.fileId);
        assertEquals(7, voice.duration);

        UIMessage file = mapper.transformMessage(wire("4", "file", new JSONObject().put("nm", "a.pdf").put("src", "f3").put("s", "12").put("ft", "pdf")), false);
        assertEquals("a.pdf", file.entityName);
        assertEquals("pdf", file.fileType);
        assertEquals(12, file.fileLength);

        UIMessage location = mapper.transformMessage(wire("5", "location", new JSONObject().put("nm", "Office").put("addr", "Road 1")
                .put("lat", "31.24").put("lng", "121.48").put("ct", "gcj02ll")), false);
        assertEquals("Office", location.locationTitle);
        assertEquals("Road 1", location.locationContent);
        assertEquals(31.24, location.latitude, 1e-9);
        assertEquals("gcj02ll", location.coordType);

        // Type 7 with a "media" key is the video body, taking its duration from "d" and its
        // extension from "ext".
        UIMessage video = mapper.transformMessage(wire("7", "media", new JSONObject().put("src", "f4").put("s", "500").put("w", "320").put("h", "240").put("d", "15").put("ext", "mp4")), false);
        assertEquals(15, video.duration);
        assertEquals("mp4", video.extension);
    }

    @Test
    public void entityAndWithdrawNotice() throws Exception {
        Message entity = wire("8", "entity", new JSONObject().put("id", "e1").put("nm", "Plan").put("tp", "document").put("url", "https://h/doc/{id}"));
        UIMessage ui = mapper.transformMessage(entity, false);
        assertEquals("e1", ui.entityId);
        assertEquals("Plan", ui.entityName);
        // The "{id}" placeholder in the entity's url is replaced by the entity id, e1.
        assertEquals("https://h/doc/e1", mapper.dealWithEntityUrl(ui, null));
        UISysMessage sys = mapper.transformSysMessage(entity);
        assertEquals("e1", sys.entityInfo.id);
        assertTrue(sys.entityInfo.canPreview);

        UIMessage withdrawn = mapper.transformMessage(wire("10", "txt", new JSONObject().put("v", "Bob withdrew a message")), false);
        // Type 10 keeps its type code and its text as content.
        assertEquals(10, withdrawn.messageType);
        assertEquals("Bob withdrew a message", withdrawn.content);
    }

    @Test
    public void aReceivedFileForwardedThroughAParcelKeepsItsFileType() throws Exception {
        UIMessage file = mapper.transformMessage(wire("4", "file", new JSONObject().put("nm", "a.pdf").put("src", "f3").put("s", "12").put("ft", "pdf")), false);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(MsgObject.getMsgObjectFromUI(file, false), 0);
        // Reading starts at the parcel's current position, so it is rewound to 0 after writing.
        parcel.setDataPosition(0);
        MsgObject forwarded = parcel.readParcelable(MsgObject.class.getClassLoader());
        // recycle returns the parcel to the pool, after the object has been read out.
        parcel.recycle();
        assertEquals("f3", forwarded.getFileId());
        assertEquals("pdf", forwarded.getFileType());
    }
}
