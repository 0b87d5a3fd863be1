package com.zalmevel.app.businesslib.api;

import com.zalmevel.app.util.edit.EidtFileApi;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the document editing (WPS) client built into the app: it registers itself as a EidtFileApi service
 * (META-INF/services). Without one built in, getEditFileByWps gives null.
 */
public class EidtFileFactory {

    public static EidtFileApi getEditFileByWps() {
        try {
            Iterator<EidtFileApi> it = ServiceLoader.load(EidtFileApi.class, EidtFileFactory.class.getClassLoader()).iterator();
            if (it.hasNext()) {
                return it.next();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private EidtFileFactory() {
    }
}
