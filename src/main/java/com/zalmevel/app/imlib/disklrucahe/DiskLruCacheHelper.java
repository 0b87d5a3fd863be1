package com.zalmevel.app.imlib.disklrucahe;

public class DiskLruCacheHelper {
    public DiskLruCacheHelper(android.app.Application a0, int a1) {
        // TODO-CTOR
    }
    public void put(String a0, Object a1) {
        // TODO-BODY
    }
}
