package com.zalmevel.app.imlib.domain;

public class CombineForwardResult {
    public Object message;
}
