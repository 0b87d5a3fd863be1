package com.sydanor.pdf.core;

/**
 * Page boxes. The ordinal is the box code the engine takes.
 */
public enum SPBoxEnum {
    MEDIA,
    CROP,
    BLEED,
    TRIM,
    ART
}
