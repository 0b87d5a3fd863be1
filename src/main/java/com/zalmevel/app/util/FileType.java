package com.zalmevel.app.util;

/** Kind of a file to open (IOpenFileService.openFile). */
public enum FileType {
    TEXT,
    IMAGE,
    AUDIO,
    VIDEO,
    OFD
}
