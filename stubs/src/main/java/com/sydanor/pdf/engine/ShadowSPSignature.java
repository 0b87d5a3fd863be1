// Stand-in (Robolectric shadow) for the native methods of com.sydanor.pdf.core.SPSignature.
package com.sydanor.pdf.engine;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jce.PKCS7SignedData;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import standin.cert.Sm2;

import java.lang.reflect.Field;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

/**
 * A field's digital signature: name, location and filter set before signing, a PKCS#7 signature
 * written into the file on save (PDFBox), and its check over the signed byte range. A GM.SM2
 * signature is made in two steps (signSaveSM2 asks the viewer to sign, mergeSignature writes what
 * it got) and checked by SignatureUtil.verifySM2 over the SM3 digest of the byte range.
 */
@Implements(className = "com.sydanor.pdf.core.SPSignature", isInAndroidSdk = false)
public class ShadowSPSignature {
    @RealObject
    private Object real;

    private static PdfEngine.Sig sig(long h) {
        return PdfEngine.get(h, PdfEngine.Sig.class);
    }

    private static PdfEngine.Sig fieldSig(long fieldHandle) {
        PdfEngine.Field f = PdfEngine.get(fieldHandle, PdfEngine.Field.class);
        return f == null ? null : f.sig;
    }

    @Implementation
    protected long nativeSigFree(long h) {
        return sig(h) == null ? -1 : 0;
    }

    @Implementation
    protected String nativeSigGetSignDate(long h) {
        PdfEngine.Sig s = sig(h);
        return s == null || s.date == null ? "" : "D:" + new SimpleDateFormat("yyyyMMddHHmmss").format(s.date.getTime());
    }

    @Implementation
    protected String nativeSigGetSubFilter(long h) {
        PdfEngine.Sig s = sig(h);
        return s == null ? "" : s.subFilter;
    }

    @Implementation
    protected long nativeSigSetGMFilter(long h) {
        PdfEngine.Sig s = sig(h);
        if (s == null) {
            return -1;
        }
        s.subFilter = "GM.SM2";
        return 0;
    }

    @Implementation
    protected long nativeSigSetLocation(long h, String location) {
        PdfEngine.Sig s = sig(h);
        if (s == null) {
            return -1;
        }
        s.location = location;
        return 0;
    }

    @Implementation
    protected long nativeSigSetName(long h, String name) {
        PdfEngine.Sig s = sig(h);
        if (s == null) {
            return -1;
        }
        s.name = name;
        return 0;
    }

    @Implementation
    protected int[] nativeSigGetByteRange(long h) {
        PdfEngine.Sig s = sig(h);
        return s == null ? null : s.byteRange;
    }

    @Implementation
    protected byte[] nativeSigGetSignatureContent(long h) {
        PdfEngine.Sig s = sig(h);
        return s == null ? null : s.contents;
    }

    @Implementation
    protected long nativeSigGetInvalid(long fieldHandle) {
        PdfEngine.Sig s = fieldSig(fieldHandle);
        return s != null && s.invalid ? 1 : 0;
    }

    @Implementation
    protected long nativeSigInvalid(long fieldHandle, int isInvalid) {
        PdfEngine.Sig s = fieldSig(fieldHandle);
        if (s == null) {
            return -1;
        }
        s.invalid = isInvalid != 0;
        return 0;
    }

    @Implementation
    protected long nativeSigSavePKCS7(long h, String saveAsPath, String pwd) {
        PdfEngine.Sig s = sig(h);
        return s == null ? -1 : PdfEngine.signPkcs7(s, saveAsPath);
    }

    @Implementation
    protected long nativeSigSaveSM2(long h) {
        PdfEngine.Sig s = sig(h);
        return s == null ? -1 : PdfEngine.signSm2(s);
    }

    @Implementation
    protected long nativeSigMergeSignature(long h, byte[] signature) {
        PdfEngine.Sig s = sig(h);
        return s == null ? -1 : PdfEngine.mergeSm2(s, signature);
    }

    private static boolean isGm(PdfEngine.Sig s) {
        return "GM.SM2".equals(s.subFilter);
    }

    @Implementation
    protected long nativeSigVerify(long fieldHandle, long h, String filePath) {
        PdfEngine.Sig s = sig(h);
        if (s == null || !s.isSigned()) {
            return -1;
        }
        String file = s.file;
        if (filePath != null && !filePath.isEmpty()) {
            s.file = filePath;
        }
        try {
            if (isGm(s)) {
                return SignCallback.verifySm2(s.contents, Sm2.sm3(s.signedBytes()));
            }
            return SignCallback.verify(s.contents, s.signedBytes());
        } catch (java.io.IOException | RuntimeException e) {
            return -1;
        } finally {
            s.file = file;
        }
    }

    /** Checks the signature over its byte range, sets verifyResult and the signer's CN, returns the certificate. */
    @Implementation
    protected byte[] nativeSigVerifyNew(long h, long fieldHandle) {
        PdfEngine.Sig s = sig(h);
        long result = nativeSigVerify(fieldHandle, h, null);
        byte[] cert = null;
        String cn = null;
        if (s != null && s.isSigned()) {
            try {
                if (isGm(s)) {
                    // the signer's certificate: after the to-sign data (version 4) or inside it (version 2)
                    ASN1Sequence signature = ASN1Sequence.getInstance(s.contents);
                    ASN1Encodable c = signature.getObjectAt(1) instanceof ASN1OctetString ? signature.getObjectAt(1)
                            : ((ASN1Sequence) signature.getObjectAt(0)).getObjectAt(5);
                    cert = ((ASN1OctetString) c).getOctets();
                    cn = Certificate.getInstance(cert).getSubject().toString();
                } else {
                    X509Certificate c = new PKCS7SignedData(s.contents).getSigningCertificate();
                    cert = c.getEncoded();
                    cn = c.getSubjectX500Principal().getName();
                }
            } catch (Exception e) {
                result = -1;
            }
        }
        set("verifyResult", result);
        set("verifiedCertCN", cn);
        return cert;
    }

    private void set(String name, Object value) {
        try {
            Field f = real.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(real, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
