/*
 * Maps each schedule and note opcode to the result class its reply is parsed into, and builds a
 * parser per reply with the caller's callback attached. The map starts empty. Until init has run,
 * contains is false for every opcode and getParser returns a plain CallbackParser for all of them,
 * so init must run before replies arrive. There is one lazily built instance.
 */
package com.zalmevel.app.schedulelib.sdk;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.schedulelib.sdk.parser.CooperateResultParser;
import com.zalmevel.app.schedulelib.sdk.result.BatchCreateResult;
import com.zalmevel.app.schedulelib.sdk.result.CreateNoteGroupResult;
import com.zalmevel.app.schedulelib.sdk.result.CreateNoteResult;
import com.zalmevel.app.schedulelib.sdk.result.CreateScheduleResult;
import com.zalmevel.app.schedulelib.sdk.result.GetNoteGroupResult;
import com.zalmevel.app.schedulelib.sdk.result.GetNoteResult;
import com.zalmevel.app.schedulelib.sdk.result.GetScheduleResult;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllNoteGroupsResult;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllNotesResult;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllSchedulesResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which result class the reply of each schedule/note opcode is parsed into. Opcodes that answer
 * with success or failure only (delete, update) have no entry and get a plain CallbackParser.
 */
public class CooperateParserMap {
    /**
     * ConcurrentHashMap lets lookups run while init is filling the map, without extra locking.
     */
    private final Map<SdkOpCode, Class<?>> resultClasses = new ConcurrentHashMap<>();

    private static class SingletonHolder {
        private static final CooperateParserMap INSTANCE = new CooperateParserMap();
    }

    public static CooperateParserMap getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CooperateParserMap() {
    }

    /**
     * Calling this again only puts the same pairs again. Both batch-create opcodes share
     * BatchCreateResult.
     */
    public void init() {
        resultClasses.put(SdkOpCode.kOPCreateSchedule, CreateScheduleResult.class);
        resultClasses.put(SdkOpCode.kOPSyncAllSchedule, SyncAllSchedulesResult.class);
        resultClasses.put(SdkOpCode.kOPGetSchedule, GetScheduleResult.class);
        resultClasses.put(SdkOpCode.kOPBatchCreateSchedule, BatchCreateResult.class);
        resultClasses.put(SdkOpCode.kOPCreateNote, CreateNoteResult.class);
        resultClasses.put(SdkOpCode.kOPSyncAllNote, SyncAllNotesResult.class);
        resultClasses.put(SdkOpCode.kOPGetNote, GetNoteResult.class);
        resultClasses.put(SdkOpCode.kOPBatchCreateNote, BatchCreateResult.class);
        resultClasses.put(SdkOpCode.kOPCreateNoteGroup, CreateNoteGroupResult.class);
        resultClasses.put(SdkOpCode.kOPSyncNoteGroup, SyncAllNoteGroupsResult.class);
        resultClasses.put(SdkOpCode.kOPGetNoteGroup, GetNoteGroupResult.class);
    }

    /**
     * Before init this is false for every opcode.
     */
    public boolean contains(SdkOpCode opCode) {
        return resultClasses.containsKey(opCode);
    }

    /**
     * A new parser for one reply of the opcode, answering the given callback.
     */
    public CallbackParser getParser(SdkOpCode opCode, Object callback) {
        Class<?> clazz = resultClasses.get(opCode);
        // A mapped opcode such as kOPGetNote gets a CooperateResultParser for GetNoteResult. An
        // unmapped one gets the base parser.
        CallbackParser parser = clazz == null ? new CallbackParser() : new CooperateResultParser<>(clazz);
        // The callback is assigned after construction as a plain field, and nothing here checks it
        // against the result class.
        parser.callback = callback;
        return parser;
    }
}
