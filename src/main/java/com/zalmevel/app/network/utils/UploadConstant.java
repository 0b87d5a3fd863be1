package com.zalmevel.app.network.utils;

import com.zalmevel.app.network.request.RequestCall;

import java.util.Map;

/** Upload requests in flight, by "cliMsgId + api name", so that an upload can be cancelled. */
public class UploadConstant {

    public static Map<String, RequestCall> mCancelRequestMap;
}
