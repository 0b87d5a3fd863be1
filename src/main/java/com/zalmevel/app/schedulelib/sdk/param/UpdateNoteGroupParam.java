/*
 * Wraps one NoteGroupData, stored unchecked in public field ng by the constructor.
 */
package com.zalmevel.app.schedulelib.sdk.param;

import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;

/**
 * A note group update.
 */
public class UpdateNoteGroupParam {
    public NoteGroupData ng;

    public UpdateNoteGroupParam(NoteGroupData ng) {
        this.ng = ng;
    }
}
