/*
 * Wraps java.util.ServiceLoader so a caller can fetch a registered implementation of a service
 * interface, and turns any lookup exception into a null result.
 */
package com.zalmevel.app.util.autoservice;

import java.util.ServiceLoader;

/**
 * description:interface加载器
 *
 */
public class EmobileServiceLoader {

    private EmobileServiceLoader(){}

    public static <S> S load(Class<S> serviceClass) {
        try {
            ServiceLoader loader = ServiceLoader.load(serviceClass);
            // Only the first provider is returned. With none registered, next() throws, and the
            // catch turns that into null.
            return (S) loader.iterator().next();
        }catch (Exception e){
            return null;
        }

    }
    public static <S> ServiceLoader<S> loadAll(Class<S> serviceClass) {
        try {
            return ServiceLoader.load(serviceClass);
        }catch (Exception e){
            return null;
        }
    }
}
