/*
 * Pairs a RelInfoData with a checked flag, using plain public fields and no logic.
 */
package com.zalmevel.app.imlib.domain;

public class AssociatedRelInfoData {
    public boolean checked;
    public com.zalmevel.app.imlib.callback.result.RelInfoData data;
}
