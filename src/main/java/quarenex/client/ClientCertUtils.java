/*
 * Holds one process-wide list of KeyStoreSources and routes each client certificate request
 * through it. The list starts with a FileCertHandler and gains a ProviderCertHandler for three
 * content-provider certificate sources when the device check passes and the provider authority
 * resolves. A request that names no acceptable issuers is first offered the key under mdsSource's
 * alias. Only if that fails does it go on to ClientCertHandler.handleCertRequest.
 */
package quarenex.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.util.Log;

import com.norsavex.core.shared.ClientCertRequest;
import com.norsavex.core.shared.DeviceTypeUtils;

import java.security.KeyStore;
import java.security.Principal;
import java.util.ArrayList;

import quarenex.client.ProviderCertHandler.CertSource;

public class ClientCertUtils
{
    /**
     * Created once by getInstance, so the context of the first call decides which sources exist
     * for the rest of the process.
     */
    private static ClientCertUtils instance;

    private final ArrayList<KeyStoreSource> sources;

    private final static CertSource mdsSource = new CertSource("content://", "com.amazon.fvp.provider", "com.amazon.fvp.provider.permission.READ_PROVIDER", "mdsCertificateChain",
                                                               "mdsCertificateChain", "mdsClientKey");

    private ClientCertUtils(Context context)
    {
        sources = new ArrayList<KeyStoreSource>();
        sources.add(new FileCertHandler());
        ArrayList<CertSource> providerSources = buildSources(context);
        if (!providerSources.isEmpty())
            sources.add(new ProviderCertHandler(providerSources));
    }

    private ArrayList<CertSource> buildSources(Context context)
    {
        ArrayList<CertSource> providerSources = new ArrayList<CertSource>();
        // This check runs only when the singleton is built, so a provider installed later is never
        // added to sources, even though tryMdsThenDefault repeats the same check on each request.
        if (DeviceTypeUtils.isFireTv() && isProviderInstalled(context, "com.amazon.fvp.provider"))
        {
            providerSources.add(mdsSource);
            providerSources.add(new CertSource("content://", "com.amazon.fvp.provider", "com.amazon.fvp.provider.permission.READ_PROVIDER", "bbcCertificateChain",
                                               "bbcCertificateChain", "bbcClientKey"));
            providerSources.add(new CertSource("content://", "com.amazon.fvp.provider", "com.amazon.fvp.provider.permission.READ_PROVIDER", "my5CertificateChain",
                                               "my5CertificateChain", "my5ClientKey"));
        }
        return providerSources;
    }

    private static synchronized ClientCertUtils getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ClientCertUtils(context);
        }
        return instance;
    }

    public static void handleClientCertRequest(Context context, ClientCertRequest certRequest, Bundle sourceData)
    {
        getInstance(context).tryMdsThenDefault(context, certRequest, sourceData);
    }

    private void tryMdsThenDefault(final Context context, final ClientCertRequest certRequest, Bundle sourceData)
    {
        Principal[] issuers = certRequest.getPrincipals();
        // An empty issuer array would make isIssuerAccepted reject every chain in the general
        // search, so it is grouped with null here, and both first try the key under
        // mdsSource.alias.
        if (DeviceTypeUtils.isFireTv() && isProviderInstalled(context, "com.amazon.fvp.provider") && (issuers == null || issuers.length == 0))
        {
            Log.i("quarenex_ClientCertUtils",
                  "No acceptable issuers in a client certificate request - trying to proceed with MDS certificate as default");
            KeyStore store = ProviderCertHandler.buildKeyStore(context, mdsSource);
            if (store != null)
            {
                // A null store or a failed proceed falls through, so the request still reaches the
                // full search.
                if (ClientCertHandler.proceedWithAlias(certRequest, store, mdsSource.alias, sourceData))
                {
                    return;
                }
            }
        }
        ClientCertHandler.handleCertRequest(context, certRequest, sourceData, sources);
    }

    private boolean isProviderInstalled(Context context, String authority)
    {
        PackageManager pm = context.getPackageManager();
        // Flags 0 only asks whether a provider is registered under that authority; null means
        // there is none.
        ProviderInfo info = pm.resolveContentProvider(authority, 0);
        return info != null;
    }
}
