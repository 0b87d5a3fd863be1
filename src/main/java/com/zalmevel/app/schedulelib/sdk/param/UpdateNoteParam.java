package com.zalmevel.app.schedulelib.sdk.param;

import com.zalmevel.app.schedulelib.sdk.model.NoteData;

/**
 * A note update: the data and the mask of the fields that changed.
 */
public class UpdateNoteParam {
    public NoteData data;
    public long mask;

    public UpdateNoteParam(NoteData data, long mask) {
        this.data = data;
        this.mask = mask;
    }
}
