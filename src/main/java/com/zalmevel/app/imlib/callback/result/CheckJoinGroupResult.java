/*
 * Carries a list of JoinGroup entries in its public datas field.
 */
package com.zalmevel.app.imlib.callback.result;

public class CheckJoinGroupResult {
    public java.util.List<com.zalmevel.app.imlib.model.JoinGroup> datas;
}
