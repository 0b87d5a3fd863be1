package com.zalmevel.app.businesslib;

import android.content.Context;

/**
 * The application context for the business modules, set by the Application when it is created.
 */
public class BusinessContext {

    public static Context sContext;

    private BusinessContext() {
    }
}
