package quarenex.client;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

/**
 * Supplies keystores that ClientCertHandler searches for a client certificate.
 */
public abstract class KeyStoreSource
{
    /**
     *  Returns keyStores from source to handle client certificate requests
     *
     *  @param context application context
     *  @param sourceData used for pass source specific data:
     *  @return ArrayList of KeyStores
     */
    public abstract ArrayList<KeyStore> getKeyStores(Context context, Bundle sourceData);

    protected static KeyStore loadKeyStore(InputStream stream, String password)
        throws IOException, KeyStoreException, NoSuchAlgorithmException,
        NoSuchProviderException, CertificateException
    {
        // Requires the "BC" provider to be registered. Otherwise getInstance throws
        // NoSuchProviderException.
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
        try
        {
            // A null password is treated as empty.
            if (password == null)
                password = "";
            keyStore.load(stream, password.toCharArray());
        }
        finally
        {
            // The stream is always closed, even when loading fails, so callers must not reuse it.
            stream.close();
        }
        return keyStore;
    }
}
