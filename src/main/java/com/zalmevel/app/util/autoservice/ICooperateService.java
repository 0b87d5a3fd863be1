package com.zalmevel.app.util.autoservice;

import android.content.Context;

/** Gives the schedule module the application context. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface ICooperateService {

    Context getApplicationContext();
}
