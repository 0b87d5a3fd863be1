package com.zalmevel.app.imlib.model;

public class SyncGroupUserAttrResult {

    public static class SyncGroupUserAttrData {
    }
}
