/*
 * Filters the entities in EntityStore.instance to those not flagged as revoked. It passes the new
 * list to next synchronously, on the caller's thread.
 */
package loader;

import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.ui.imp.DoNext;

import java.util.List;
import java.util.stream.Collectors;

import store.EntityStore;

/**
 * Hands over the stored certificates that are not revoked.
 */
public class CertLoader {
    public static void loadCerts(DoNext<List<MobileCertEntity>> next) {
        next.todo(EntityStore.instance.getAll().stream()
                .filter(it -> !it.isCertRevoke())
                .collect(Collectors.toList()));
    }
}
