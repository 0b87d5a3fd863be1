package com.zalmevel.app.callkit.model;

/** A meeting notice from the backend (parsed with Gson): who started it. */
public class CallData {
    public Object starter;
}
