// Stand-in (Robolectric shadow) for the native library loader of the PDF/OFD engine.
package com.sydanor.pdf.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine's libraries are this stand-in, so loading them loads nothing. The copyright check
 * of the native library always refuses: this build holds no engine licence.
 */
@Implements(className = "com.sydanor.pdf.core.SPJNIInitializer", isInAndroidSdk = false)
public class ShadowSPJNIInitializer {
    @Implementation
    protected static void load() {
    }

    @Implementation
    protected static void loadOFDSo() {
    }

    @Implementation
    protected static boolean nativeJNICopyRight(String fileName, String userId) {
        return false;
    }
}
