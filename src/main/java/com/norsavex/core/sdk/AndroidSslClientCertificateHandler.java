/*
 * Answers a ClientCertRequest with a private key and certificate chain from the Android KeyChain.
 * Given a stored alias, it first tries to load that alias in a background KeyExtractionTask and
 * falls back to the system alias picker if loading fails. Without an alias, or when extraction
 * errors are to be ignored, it shows the picker directly. An alias the user picks is loaded the
 * same way, and on success the key and chain are passed to proceed and the alias is reported to
 * the optional ValueCallback.
 */
package com.norsavex.core.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.webkit.ValueCallback;

import java.lang.ref.WeakReference;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import org.chromium.base.ThreadUtils;

/** @hide */
public class AndroidSslClientCertificateHandler {
    private final ClientCertRequest clientCertRequest;

    public AndroidSslClientCertificateHandler (ClientCertRequest clientCertRequest) {
        this.clientCertRequest = clientCertRequest;
    }
    public void handle(Activity activity) {
        this.handle(activity, null, null);
    }

    public void handle(Activity activity, String alias, ValueCallback<String> valueCallback) {
        this.handle(activity, alias, valueCallback, false);
    }

    public void handle(Activity activity, String alias, ValueCallback<String> valueCallback, boolean ignoreExtractionErrors) {
        final Context context = activity.getApplicationContext();
        final Runnable prompt = () -> promptForAlias(valueCallback, context, activity, alias);
        // With ignoreExtractionErrors set, the stored alias is only offered as the picker's
        // preselected choice and is not loaded directly.
        if (alias == null || ignoreExtractionErrors) {
            prompt.run();
        } else {
            new KeyExtractionTask(alias, prompt, valueCallback, clientCertRequest, context).execute();
        }
    }

    private void choosePrivateKeyAlias(Activity activity, KeyChainAliasCallback callback,
            String alias) {
        // The request's key types, principals and URI are passed so the system picker can narrow
        // its list to matching certificates.
        KeyChain.choosePrivateKeyAlias(activity, callback, clientCertRequest.getKeyTypes(),
                clientCertRequest.getPrincipals(), clientCertRequest.getUri(), alias);
    }

    private void promptForAlias(ValueCallback<String> callback, Context context, Activity activity,
            String alias) {
        choosePrivateKeyAlias(activity, new KeyChainAliasCallback() {
            @Override
            public void alias(String alias) {
                // A null alias means no certificate was chosen: the callback receives null and the
                // request is cancelled through ThreadUtils.runOnUiThread.
                if (alias == null) {
                    if (callback != null) {
                        callback.onReceiveValue(null);
                    }
                    ThreadUtils.runOnUiThread(() -> cancelRequest());
                } else {
                    // This task has no fallback, so a failure to load the chosen alias ends in the
                    // RuntimeException thrown from onPostExecute.
                    new KeyExtractionTask(alias, null, callback, clientCertRequest, context)
                            .execute();
                }
            }

            private void cancelRequest() {
                clientCertRequest.cancel();
            }
        }, alias);
    }

    static final class KeyExtractionTask extends AsyncTask<Void, Void, Exception> {
        /**
         * The context is held weakly so that the task does not keep it alive while it runs.
         */
        private final WeakReference contextRef;
        private final Runnable fallback;
        private final String alias;
        private final ValueCallback valueCallback;
        private final ClientCertRequest clientCertRequest;
        private X509Certificate[] certificateChain;
        private PrivateKey privateKey;

        public KeyExtractionTask(String alias, Runnable fallback,
                ValueCallback<String> valueCallback, ClientCertRequest clientCertRequest,
                Context context) {
            this.alias = alias;
            this.fallback = fallback;
            this.valueCallback = valueCallback;
            this.clientCertRequest = clientCertRequest;
            this.contextRef = new WeakReference(context);
        }

        @Override
        protected Exception doInBackground(Void... params) {
            Context context = (Context) contextRef.get();
            if (context == null) {
                return null;
            }

            try {
                // KeyChain lookups block, which is why they run in doInBackground; any exception
                // they throw is returned for onPostExecute to handle.
                privateKey = KeyChain.getPrivateKey(context, alias);
                certificateChain = KeyChain.getCertificateChain(context, alias);
            } catch (Exception e) {
                return e;
            }
            // A missing key, or a missing or empty chain, is turned into an
            // IllegalArgumentException that names the alias.
            if (privateKey == null || (certificateChain == null || certificateChain.length == 0)) {
                return new IllegalArgumentException(
                        "The '" + alias + "' certificate was not found or was not valid");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            if (exception == null) {
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(alias);
                }
                clientCertRequest.proceed(privateKey, certificateChain);
            } else if (fallback == null) {
                throw new RuntimeException(
                        "Exception when looking for '" + alias + "' certificate: " + exception,
                        exception);
            } else {
                fallback.run();
            }
        }
    }
}
