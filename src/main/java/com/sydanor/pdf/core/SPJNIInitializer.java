/*
 * Loads the PDF engine's native libraries and, separately, a second library set, each guarded by a
 * static flag set only after all its loads succeed, so later calls return at once.
 */
package com.sydanor.pdf.core;

import android.util.Log;

public final class SPJNIInitializer
{   
    private static final String TAG = "SPJNIInitializer";
    private static boolean loaded = false;
    private static boolean ofdLoaded = false;
    
    public static void load()
    {
        if (loaded) 
            return;

        try 
        {
            // The engine library loads before its JNI bridge. A failure is rethrown unchecked and
            // leaves loaded false, so a later call retries.
            System.loadLibrary("istylepdfengine");
            System.loadLibrary("istylepdfengine-jni");
            loaded = true;
        } 
        catch (Throwable t) 
        {   
            Log.e(TAG, "Native library cannot be loaded: ", t);
            throw new RuntimeException(t);
        }   
    }

    public static void loadOFDSo() {
        if (ofdLoaded) 
            return;

        try 
        {
            // Loaded in this order, with the same retry-on-failure behaviour as load().
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("KGDoc.Fix");
            System.loadLibrary("oes");
            ofdLoaded = true;
        } 
        catch (Throwable t) 
        {
            Log.e(TAG, "Native library cannot be loaded: ", t);
            throw new RuntimeException(t);
        }
    }

    public static native boolean nativeJNICopyRight(String fileName, String userId);
}
