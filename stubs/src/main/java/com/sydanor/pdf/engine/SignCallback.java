// Stand-in for the native PDF engine's calls back into the reader's Java signing code
// (com.almetix.iapppdf.signature.SignatureUtil), made by name as the engine makes them.
package com.sydanor.pdf.engine;

import java.lang.reflect.Method;

/** The reader's signer: the placeholder length it asks for, a PKCS#7 over the bytes, its check. */
final class SignCallback {
    private static final String SIGNATURE_UTIL = "com.almetix.iapppdf.signature.SignatureUtil";

    private SignCallback() {
    }

    private static Object call(String name, Class<?>[] types, Object... args) {
        try {
            Class<?> c = Class.forName(SIGNATURE_UTIL);
            Object util = c.getMethod("getInstance").invoke(null);
            Method m = c.getMethod(name, types);
            return m.invoke(util, args);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    static int length() {
        Object n = call("getLength", new Class<?>[0]);
        return n instanceof Integer ? (Integer) n : 0;
    }

    static byte[] sign(byte[] data) {
        return (byte[]) call("sign", new Class<?>[]{byte[].class}, (Object) data);
    }

    /** 0 when the PKCS#7 verifies over the data, -1 otherwise. */
    static long verify(byte[] p7, byte[] data) {
        Object r = call("verifyP7SignData", new Class<?>[]{byte[].class, byte[].class}, p7, data);
        return r instanceof Integer ? (Integer) r : -1;
    }
}
