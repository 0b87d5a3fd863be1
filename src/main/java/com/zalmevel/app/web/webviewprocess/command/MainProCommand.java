package com.zalmevel.app.web.webviewprocess.command;

import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * A JS command that needs no web screen: it works on the parameters alone and answers through
 * the callback. Found through java.util.ServiceLoader (META-INF/services) and called by the
 * name that {@link #name()} returns.
 */
public interface MainProCommand {

    String name();

    void execute(JSONObject param, CallBackFunction callBack) throws Exception;
}
