/*
 * Android bound service that hands binding clients the shared CoopLibHandlerStub after
 * initializing it. When the service is destroyed, it ends its own process.
 */
package com.zalmevel.app.schedulelib.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.zalmevel.app.util.log.AppLog;

public class CooperateService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // 返回Binder对象
        CoopLibHandlerStub stub = null;
        // If init throws, the exception is logged and the stub is still returned. null is returned
        // only if getInstance itself throws.
        try {
            stub = CoopLibHandlerStub.getInstance();
            stub.init();
        } catch (Exception e) {
            AppLog.d("COOP_SDK", e);
        }

        return stub;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLog.d("COOP_SDK", "onTrimMemory level:" + level);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Killing the process also discards the stub singleton and other in-process state, so the
        // next bind starts fresh.
        AppLog.d("COOP_SDK", "CooperateService onDestroy");
        // 干掉自己所在的进程
        Process.killProcess(Process.myPid());

    }
}
