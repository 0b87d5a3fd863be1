package com.sydanor.pdf.core;

/**
 * Annotation subtypes. The ordinal is the subtype number the engine uses (SPAnnotation.getType()).
 */
public enum SPAnnotSubtype {
    SP_ANNOT_UNKNOWN,
    SP_ANNOT_TEXT,
    SP_ANNOT_LINK,
    SP_ANNOT_FREE_TEXT,
    SP_ANNOT_LINE,
    SP_ANNOT_SQUARE,
    SP_ANNOT_CIRCLE,
    SP_ANNOT_POLYGON,
    SP_ANNOT_POLYLINE,
    SP_ANNOT_HIGHLIGHT,
    SP_ANNOT_UNDERLINE,
    SP_ANNOT_SQUIGGLY,
    SP_ANNOT_STRIKEOUT,
    SP_ANNOT_STAMP,
    SP_ANNOT_CARET,
    SP_ANNOT_INK,
    SP_ANNOT_POPUP,
    SP_ANNOT_FILEATTACHMENT,
    SP_ANNOT_SOUND,
    SP_ANNOT_MOVIE,
    SP_ANNOT_WIDGET
}
