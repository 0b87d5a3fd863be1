// Stand-in for the native PDF engine's calls back into the reader's Java signing code
// (com.almetix.iapppdf.signature.SignatureUtil, and IAppPDFView for GM seals), made by name as the
// engine makes them.
package com.sydanor.pdf.engine;

import java.lang.reflect.Method;

/**
 * The reader's signer: the placeholder length it asks for, a PKCS#7 over the bytes, its check;
 * for GM seals the viewer's length and pdfSignature, and SignatureUtil.verifySM2.
 */
final class SignCallback {
    private static final String SIGNATURE_UTIL = "com.almetix.iapppdf.signature.SignatureUtil";
    private static final String PDF_VIEW = "com.almetix.iapppdf.ui.viewer.IAppPDFView";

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

    static int pdfLength() {
        try {
            return (Integer) Class.forName(PDF_VIEW).getMethod("getPDFSignatureLength").invoke(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return 0;
        }
    }

    /** Hands the signed bytes to IAppPDFView.pdfSignature, which keeps the GM signature it gets. */
    static void pdfSign(byte[] data) {
        try {
            Class.forName(PDF_VIEW).getMethod("pdfSignature", byte[].class).invoke(null, (Object) data);
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IllegalStateException(e);
        }
    }

    /** 0 when SignatureUtil.verifySM2 accepts the GM signature over the digest, -1 when it throws. */
    static long verifySm2(byte[] signature, byte[] digest) {
        try {
            Class<?> c = Class.forName(SIGNATURE_UTIL);
            Object util = c.getMethod("getInstance").invoke(null);
            c.getMethod("verifySM2", byte[].class, byte[].class).invoke(util, signature, digest);
            return 0;
        } catch (ReflectiveOperationException | LinkageError e) {
            return -1;
        }
    }
}
