package com.almetix.ireader.core;

/**
 * OFD annotation types. The ordinal is the type number the OFD engine uses
 * (KgOfdAnnotation.getType()).
 */
public enum KgOfdAnnotSubType {
    KRC_ANNOT_TYPE_UNKNOWN,
    KRC_ANNOT_TYPE_TEXT,
    KRC_ANNOT_TYPE_FREE_TEXT,
    KRC_ANNOT_TYPE_PICTURE,
    KRC_ANNOT_TYPE_WM_PICTURE,
    KRC_ANNOT_HANDWRITTING
}
