package com.zalmevel.app.imkit.event;

/**
 * The special-attention members or contents of a group changed, so pages showing them reload.
 */
public class AttentionEvent {
}
