/*
 * Runs as an Android bound service that sets up shared preferences when it is created and hands
 * each binding client the singleton LibHandlerStub as its binder. Android calls onCreate before
 * onBind, so the stub is initialised only after SharedPreferencesUtil.init has run. On destroy the
 * stub is un-initialised first, and then the service kills its own process.
 */
package com.zalmevel.app.imlib.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.zalmevel.app.imlib.utils.CommonUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

public class WeaverService extends Service {

    public WeaverService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The preferences helper is set up here because onBind, which initialises the stub, always
        // runs after onCreate.
        SharedPreferencesUtil.init(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder starts as null, so if getInstance or init throws, the exception is only
        // logged and the client receives a null binder.
        LibHandlerStub obj = null;
        try {
            obj = LibHandlerStub.getInstance();
            // The stub is given this service as its context on every onBind call.
            obj.init(WeaverService.this);
        } catch (Exception e) {
            LogUtils.d("IM_SDK", CommonUtils.convertException(e));
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtils.e("IM_SDK", "onTrimMemory level " + level);
    }

    @Override
    public void onDestroy() {
        LogUtils.d("IM_SDK", "<------ WeaverService onDestroy");
        // unInit has to run before killProcess, because nothing in this process executes after the
        // kill.
        LibHandlerStub.getInstance().unInit();
        // 结束服务所在进程
        Process.killProcess(Process.myPid());
    }

}
