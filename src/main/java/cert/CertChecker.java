package cert;

import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

/**
 * Checks a stored certificate before it is used to sign: 0 usable, 1 expired or not yet valid,
 * 2 revoked; an error when there is no certificate to check.
 */
public class CertChecker {

    public abstract static class Listener {
        public abstract void onError();

        public abstract void onResult(int response);
    }

    public static void check(MobileCertEntity entity, Listener listener) {
        X509Certificate cert = entity == null ? null : entity.getCertificate();
        if (cert == null) {
            listener.onError();
            return;
        }
        if (entity.isCertRevoke()) {
            listener.onResult(2);
            return;
        }
        try {
            cert.checkValidity();
            listener.onResult(0);
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            listener.onResult(1);
        }
    }
}
