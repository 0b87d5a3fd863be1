package com.zalmevel.app.imlib.model;

public class MemberDetail {
    public MemberDetail(String a0, int a1, String a2) {
        // TODO-CTOR
    }
}
