/*
 * Answers a ClientCertRequest by searching key stores for a private key whose certificate chain
 * matches the request's acceptable issuers. handleCertRequest asks each KeyStoreSource in turn for
 * its key stores, tryKeyStores walks those stores, and tryAliases picks an alias and calls
 * proceed. The first success ends the search, and if none succeeds the request is cancelled. The
 * sourceData bundle goes unchanged to each source and to key loading, where it supplies the key
 * password. proceedWithAlias skips the search when the caller already knows the store and alias.
 */
package quarenex.client;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.norsavex.core.shared.ClientCertRequest;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public abstract class ClientCertHandler
{
    private static final String TAG = "quarenex_ClientCertHandler";

    /**
     *  Looks for keystores from sources and proceed with matching certificate.
     *  @param context Application context
     *  @param certRequest Certificate request to proceed or cancel
     *  @param sourceData Bundle for pass KeyStoreSource data:
     *  @param sources list of KeyStoreSource
     *  @see quarenex.client.KeyStoreSource#getKeyStores(Context, Bundle)
     */
    public static void handleCertRequest(Context context, ClientCertRequest certRequest, Bundle sourceData, List<KeyStoreSource> sources)
    {
        // Sources are queried lazily in list order, so later sources never load their key stores
        // once an earlier one has succeeded.
        for (KeyStoreSource src : sources)
        {
            List<KeyStore> keyStores = src.getKeyStores(context, sourceData);
            if (tryKeyStores(certRequest, keyStores, sourceData))
                return;
        }
        // cancel is reached only after every source has failed, and also when the list is empty.
        certRequest.cancel();
        Log.i(TAG, "Couldn't find matching certificate");
    }

    private static boolean tryKeyStores(ClientCertRequest certRequest, List<KeyStore> keyStores, Bundle sourceData)
    {
        // A null issuer array means any issuer is acceptable; here it is only logged, and the
        // matching happens in isIssuerAccepted.
        Principal[] issuers = certRequest.getPrincipals();

        if (issuers != null)
        {
            for (int i = 0, l = issuers.length; i < l; i++)
            {
                Log.i(TAG, "Acceptable issuer: " + issuers[i].getName());
            }
        }
        else
        {
            Log.i(TAG, "Acceptable issuer: (any)");
        }

        for (KeyStore keyStore : keyStores)
        {
            if (tryAliases(certRequest, keyStore, sourceData))
                return true;
        }
        Log.e(TAG, "Unable satisfy a client certificate request for " + certRequest.getUri());
        return false;
    }

    // Uses the first private key alias whose chain has an accepted issuer and whose key can be loaded.
    private static boolean tryAliases(ClientCertRequest certRequest, KeyStore keyStore, Bundle sourceData)
    {
        try
        {
            List<String> aliases = Collections.list(keyStore.aliases());
            X509Certificate[] certChain = null;
            PrivateKey key = null;
            String alias = null;

            if (aliases.size() > 0)
            {
                Log.i(TAG, "Found " + aliases.size() + " aliases:");
                for (int i = 0, l = aliases.size(); i < l; i++)
                {
                    String currAlias = aliases.get(i);
                    String entryType = getEntryType(keyStore, currAlias);
                    Log.i(TAG, "Alias #" + i + ": " + currAlias + " [" + entryType + "]");
                    // Once an alias is chosen, alias is non-null and later entries are only
                    // logged, so the first usable alias wins. certChain is overwritten by each
                    // candidate that is tried but stops changing once a key loads, so proceed
                    // receives the chain of the chosen alias.
                    if (alias == null
                        && keyStore.entryInstanceOf(currAlias, KeyStore.PrivateKeyEntry.class))
                    {
                        certChain = getCertificateChain(keyStore, currAlias);
                        if (certChain != null && isIssuerAccepted(certChain, certRequest.getPrincipals()))
                        {
                            // The entry is fetched without a password only to log its validity
                            // dates; an UnrecoverableEntryException just skips that log line.
                            KeyStore.PrivateKeyEntry pk = null;
                            try
                            {
                                pk = (KeyStore.PrivateKeyEntry)keyStore.getEntry(currAlias, null);
                            }
                            catch (UnrecoverableEntryException e)
                            {
                            }

                            if (pk != null)
                            {
                                logValidity(pk.getCertificate());
                            }
                            // A null key leaves the alias unchosen, so the loop goes on to the
                            // next PrivateKeyEntry.
                            PrivateKey keyCandidate = loadPrivateKey(keyStore, currAlias, sourceData);
                            if (keyCandidate != null)
                            {
                                key = keyCandidate;
                                alias = currAlias;
                            }
                        }
                    }
                }
            }

            if (alias == null)
            {
                Log.w(TAG, "No suitable aliases found");
                return false;
            }
            Log.i(TAG, "Using alias: " + alias);
            certRequest.proceed(key, certChain);
            return true;
        }
        catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException e)
        {
            // Any of these exceptions abandons the whole key store, even if only one alias failed,
            // and tryKeyStores then moves on to the next store.
            Log.w(TAG, "Unable to load client certificate: " + e);
        }
        return false;
    }

    private static boolean isIssuerAccepted(X509Certificate[] cert, Principal[] acceptableIssuers)
    {
        if (cert == null)
            return false;

        if (acceptableIssuers == null)
            return true;

        // A match on any certificate in the chain is enough. For example, with acceptable issuers
        // ["CN=Root"] and a chain whose intermediate is issued by "CN=Root", the check returns
        // true even if the leaf has a different issuer. Names are compared as the strings getName
        // returns, and an empty acceptable array matches nothing.
        for (X509Certificate c : cert)
        {
            X500Principal certIssuer = c.getIssuerX500Principal();
            Log.i(TAG, "Issuer: " + certIssuer.getName());
            for (Principal acceptableIssuer : acceptableIssuers)
            {
                if (acceptableIssuer.getName().equals(certIssuer.getName()))
                    return true;
            }
        }
        return false;
    }

    private static void logValidity(Certificate cert)
    {
        if (cert instanceof X509Certificate)
        {
            X509Certificate x509 = (X509Certificate)cert;
            try
            {
                // checkValidity tests against the current time, but a failure only changes the log
                // level, so the certificate's dates never affect which alias is chosen.
                x509.checkValidity();
                Date start = x509.getNotBefore();
                Date end = x509.getNotAfter();
                Log.i(TAG, "Certificate is valid from " + start + " to " + end);
            }
            catch (CertificateExpiredException | CertificateNotYetValidException e)
            {
                Date start = x509.getNotBefore();
                Date end = x509.getNotAfter();
                Log.w(TAG, "Certificate appears invalid.  It's valid from " + start + " to " + end);
            }
        }
    }

    private static X509Certificate[] getCertificateChain(KeyStore keyStore, String alias) throws KeyStoreException
    {
        Certificate[] rawChain = keyStore.getCertificateChain(alias);
        // No chain for the alias, for example on a trusted-certificate entry, yields null, which
        // both callers treat as no match.
        if (rawChain == null)
            return null;
        X509Certificate[] chain = new X509Certificate[rawChain.length];
        for (int i = 0; i < rawChain.length; i++)
        {
            chain[i] = (X509Certificate)rawChain[i];
        }
        return chain;
    }

    private static PrivateKey loadPrivateKey(KeyStore keyStore, String alias, Bundle sourceData)
        throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
    {
        // A null bundle is replaced by an empty one, so the lookup in getCertPassword still works
        // and the empty password is used.
        if (sourceData == null)
        {
            sourceData = new Bundle();
        }
        String pass = getCertPassword(sourceData);
        Key key = keyStore.getKey(alias, pass.toCharArray());
        if (key == null)
            return null;
        return (PrivateKey)key;
    }

    private static String getEntryType(KeyStore ks, String alias) throws KeyStoreException
    {
        // Entry types are checked in this order and only feed the log line in tryAliases; any
        // other entry type is reported as "UnknownEntryType".
        if (ks.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class))
            return KeyStore.PrivateKeyEntry.class.getSimpleName();

        if (ks.entryInstanceOf(alias, KeyStore.SecretKeyEntry.class))
            return KeyStore.SecretKeyEntry.class.getSimpleName();

        if (ks.entryInstanceOf(alias, KeyStore.TrustedCertificateEntry.class))
            return KeyStore.TrustedCertificateEntry.class.getSimpleName();

        return "UnknownEntryType";
    }

    private static String getCertPassword(Bundle sourceData)
    {
        // "client-cert-password" takes precedence over "client-cert-pass"; when neither is set,
        // the empty password is passed to getKey.
        String pass = sourceData.getString("client-cert-password");
        if (pass == null)
            pass = sourceData.getString("client-cert-pass");

        if (pass == null)
            pass = "";
        return pass;
    }

    /**
     *  Tries to proceed with preselected keyStore and alias
     *  @param request Certificate request to proceed
     *  @param keyStore preselected KeyStore
     *  @param alias preselected alias
     *  @param sourceData Bundle with data specific for KeyStoreSource
     */
    public static boolean proceedWithAlias(ClientCertRequest request, KeyStore keyStore, String alias, Bundle sourceData)
    {
        X509Certificate[] certificateChain;
        PrivateKey key;
        try
        {
            key = loadPrivateKey(keyStore, alias, sourceData);
            certificateChain = getCertificateChain(keyStore, alias);
        }
        catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException e)
        {
            Log.w(TAG, "Unable to load data from keystore", e);
            return false;
        }
        // A key and a chain are both required; if either is missing, the method returns false
        // without touching the request, so cancelling it or trying again is left to the caller.
        if (key == null || certificateChain == null)
        {
            Log.w(TAG, "Cannot handle ClientCertRequest with the provided keyStore and alias");
            return false;
        }
        Log.i(TAG, "Proceeding client certificate request - used alias: " + alias);
        request.proceed(key, certificateChain);
        return true;
    }
}
