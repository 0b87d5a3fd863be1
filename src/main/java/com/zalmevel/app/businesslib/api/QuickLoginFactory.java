package com.zalmevel.app.businesslib.api;

import com.zalmevel.app.util.quicklogin.QuickLoginApi;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the operator one-tap login client built into the app: it registers itself as a QuickLoginApi service
 * (META-INF/services). Without one built in, getQuickLoginImp gives null.
 */
public class QuickLoginFactory {

    public static QuickLoginApi getQuickLoginImp() {
        try {
            Iterator<QuickLoginApi> it = ServiceLoader.load(QuickLoginApi.class, QuickLoginFactory.class.getClassLoader()).iterator();
            if (it.hasNext()) {
                return it.next();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private QuickLoginFactory() {
    }
}
