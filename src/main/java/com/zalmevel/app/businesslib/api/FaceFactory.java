package com.zalmevel.app.businesslib.api;

import com.zalmevel.app.util.face.FaceApi;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the face verification client built into the app: it registers itself as a FaceApi service
 * (META-INF/services). Without one built in, getFaceApi gives null.
 */
public class FaceFactory {

    public static FaceApi getFaceApi() {
        try {
            Iterator<FaceApi> it = ServiceLoader.load(FaceApi.class, FaceFactory.class.getClassLoader()).iterator();
            if (it.hasNext()) {
                return it.next();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private FaceFactory() {
    }
}
