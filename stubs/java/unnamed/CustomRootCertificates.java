// Stand-in for the engine's custom root certificate store (Chromium net's X509Util test roots;
// engine Java API, not served by a registry), under the name the code writes: an in-memory
// KeyStore of the added roots.
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CustomRootCertificates {
    private static KeyStore sStore;
    private static boolean sEnabled;

    private static KeyStore store() throws KeyStoreException {
        if (sStore == null) {
            sStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try {
                sStore.load(null);
            } catch (IOException | NoSuchAlgorithmException | CertificateException e) {
                throw new KeyStoreException(e);
            }
        }
        return sStore;
    }

    public static void add(byte[] der) throws CertificateException, KeyStoreException {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
        KeyStore store = store();
        store.setCertificateEntry("root_cert_" + store.size(), cert);
    }

    public static void clear() throws KeyStoreException {
        sStore = null;
        store();
    }

    public static void setEnabled(boolean enabled) throws KeyStoreException {
        store();
        sEnabled = enabled;
    }
}
