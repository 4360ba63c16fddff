package com.norsavex.core.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.security.PrivateKey;

/**
 * Provides a generic implementation of a browser service. Clients should subclass this and override
 * the onInit and/or onInitDone methods. Those methods are required to be implemented and no
 * default implementation is shipped for them. Additionally, clients may override other methods as
 * they see fit.
 *
 * <p>Once a client has subclassed BrowserService, it needs to advertise the subclass in the
 * AndroidManifest.xml of the package that needs to be running, as follows:
 *
 * <pre>
 * {@code
 *    <service
 *        android:name=".YourBrowserService"
 *        android:enabled="true"
 *        android:exported="true" />
 * }
 * </pre>
 */
public abstract class BrowserService extends Service {
    /**
     * Implemented by the client to provide client certificate and matching private key
     * to be used for TLS client authentication.
     */
    public interface ClientCertProvider {
        /**
         * Callback which receives the client certificate chosen for the
         * incoming request.
         */
        public interface Callback {
            /**
             * Callback method allowing the client to provide the cert and key to
             * be used for authentication. If the client elects not to send a
             * certificate it should pass <code>null</code> to the callback as
             * the parameter.
             *
             * @param key The
             *            {@link java.security.interfaces.RSAPrivateKey
             *            private app key} chosen by the user to be used for
             *            authentication, or <code>null</code> to indicate
             *            that client certificate will not be provided.
             * @param chain The
             *            {@link java.security.cert.X509Certificate
             *            client certificate chain} associated with the
             *            private key. The array of the chain is expected
             *            to start with the user certificate, then the
             *            certificate with signature of the user certificate
             *            and so on. When <code>key</code> is
             *            <code>null</code>, this parameter may be left
             *            <code>null</code> as well.
             */
            public void handleResponse(PrivateKey key, byte[][] chain);
        }

        /**
         * Callback method invoked when the server requires the client
         * certificate during the SSL handshake.
         * <p>
         * Ultimately, once the matching client certificate is found the
         * response must be sent back by calling the
         * {@link ClientCertProvider.Callback#handleResponse(PrivateKey, byte[][])}
         * method on the callback passed to this method.
         *
         * @param keyTypes    The acceptable types of asymmetric keys as requested
         *                    by the server.
         * @param derPrincipals The list of acceptable certificate authorities in
         *                    DER format, as requested by the server. Each
         *                    element in the array is a byte array with
         *                    individual CA name in
         *                    {@link java.security.cert.X509Certificate#getSubjectX500Principal
         *                    X500 Principal} DER-encoded format.
         * @param host        The host requesting as reported by its SSL
         *                    certificate.
         * @param port        Port on the host that's requesting the certificate.
         * @param callback    Callback which receives the response for
         *                    the incoming request.
         */
        public void handleRequest(String[] keyTypes, byte[][] derPrincipals,
                String host, int port, ClientCertProvider.Callback callback);
    }

    /**
     * Provides the result from a request to stop tracing.
     */
    public interface StopTracingCallback {
        /**
         * Reports the result from stopping tracing.
         *
         * @param success Whether stopping tracing was successful.
         */
        public void OnStopped(boolean success);
    }

    /**
     * Provides a set of callbacks to be used when {@link #onInit} executes.
     */
    public interface InitCallback {
        /**
         * Notifies {@link #onInit} that the implementation has successfully initialized browser
         * resources using non-default resources.
         *
         * @param context Application context.
         * @param params Startup parameters.
         * @param clazz The R class providing the resources.
         */
        void onSuccess(Context context, Bundle params, Class<?> clazz);

        /**
         * Notifies {@link #onInit} that the implementation has successfully initialized browser
         * resources using default resources.
         * @param context Application context.
         * @param params Startup parameters.
         */
        void onSuccess(Context context, Bundle params);

        /**
         * Notifies {@link #onInit} that the implementation refused to initialize browser resources.
         */
        void onError();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BrowserHost.getInstance().setInitializationDelegate(
                new BrowserHost.InitializationDelegate() {
                    @Override
                    public void onInit(final BrowserHost.InitCallback callback) {
                        BrowserService.this.onInit(new InitCallback() {
                            @Override
                            public void onSuccess(Context context, Bundle params, Class<?> clazz) {
                                callback.onSuccess(context, params, clazz);
                            }

                            @Override
                            public void onSuccess(Context context, Bundle params) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    throw new RuntimeException("This method cannot be called on "
                                            + "devices with api higher than 28");
                                }

                                final String rClassName = context.getPackageName() + ".R";
                                Class<?> rClassObj;
                                try {
                                    rClassObj = Class.forName(rClassName);
                                } catch (ClassNotFoundException e) {
                                    throw new RuntimeException("Class " + rClassName
                                            + " does not exist in package "
                                            + context.getPackageName());
                                }

                                callback.onSuccess(context, params, rClassObj);
                            }

                            @Override
                            public void onError() {
                                callback.onError();
                            }
                        });
                    }

                    @Override
                    public void onInitDone() {
                        BrowserService.this.onInitDone();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BrowserHost.getInstance().cleanUpAndShutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return BrowserHost.getInstance();
    }

    // -------------------------------------------
    // API methods that need to be implemented.
    // -------------------------------------------

    /**
     * Called when the browser host requests initialization.
     *
     * <p>Implementors may call {@link InitCallback#onSuccess} to run the browser with default
     * resources or {@link InitCallback#onSuccess} to run the browser with custom resources. If an
     * implementation does neither or it does not want to run the browser, it should call
     * {@link InitCallback#onError()}.
     *
     * <p>NB: implementors should not perform any long-running operations before calling any of
     * the InitCallback methods on {@code cb}.
     *
     * @param cb Callback that lets this {@link BrowserService} reply.
     */
    public abstract void onInit(InitCallback cb);

    /**
     * This method is executed on initializing the browser.
     * Clients can perform any actions needed to be performed prior to starting the client
     * application.
     */
    public abstract void onInitDone();

    // -------------------------------------------
    // API methods that don't need to be implemented since they have a default implementation.
    // -------------------------------------------

    /**
     * Enables manual handling of permission requests.
     *
     * @see com.norsavex.core.sdk.BrowserService#setAndroidPermissionSessionFactory
     */
    public void enablePermissionManagement() {
        BrowserHost.getInstance().useDefaultPermissionSessionFactory();
    }

    /**
     * Sets the device model override.
     */
    public void setDeviceModelOverride(String model) {
        BrowserHost.getInstance().setDeviceModelOverride(model);
    }

    /**
     * Sets client-side implementation for client certificate provisioning.
     *
     * This method gives the chance to the client to specify the key
     * and certificate chain to be used for client authentication
     * during TLS handshake.
     *
     * @param provider  {@link ClientCertProvider} implementation.
     */
    public void setClientCertProvider(ClientCertProvider provider) {
        BrowserHost.getInstance().setClientCertProvider(provider);
    }

    /**
     * Enables/disables OMI using custom root certificates.
     *
     * @param useCps {@code true} is enabling custom root certificates. {@code false} if
     *         disabling.
     * @return {@code true} in case of success.
     */
    public boolean setUseCustomRootCertificates(boolean useCps) {
        return BrowserHost.getInstance().setUseCustomRootCertificates(useCps);
    }

    /**
     * Adds custom CA root certificate to the list of managed root certificates.  Needs to be first
     * enabled by calling {@link #setUseCustomRootCertificates(boolean)} for the call to succeed.
     *
     * @param derCert Root certificate.
     * @return Whether or not the specified root certificate was added successfully.
     */
    public boolean addCustomRootCertificate(final byte[] derCert) {
        return BrowserHost.getInstance().addCustomRootCertificate(derCert);
    }

    /**
     * Removes all currently added custom root CA certificates.  Needs to be first enabled by
     * calling {@link #setUseCustomRootCertificates(boolean)} for the call to succeed.
     *
     * @return Whether or not custom root certificates have been successfully removed.
     */
    public boolean clearCustomRootCertificates() {
        return BrowserHost.getInstance().clearCustomRootCertificates();
    }

    /**
     * Deletes all web forms data.
     */
    public void clearWebFormsData() {
        BrowserHost.getInstance().clearWebFormsData();
    }

    /**
     * Starts tracing.
     *
     * @param systemTraceCategories If an external tracer such as systrace or atrace is used,
     *             describes the categories used. e.g "browser,ui".
     * @param traceOptions Trace options e.g "record-until-full". Not used
     *             if traceInfileName is present.
     * @param traceInfileName If not empty, read trace configuration from this file in json format.
     * @param systemTrace Whether or not external tracer is used e.g systrace or atrace. This field
     *             supersedes {@code traceInfileName}.
     * @return {@code true} if the configuration file is present or trace has been successfully
     *             started. Return {@code false} in case of failure.
     */
    public boolean startTracing(String systemTraceCategories, String traceOptions,
            String traceInfileName, boolean systemTrace) {
        return BrowserHost.getInstance().startTracing(systemTraceCategories, traceOptions,
                traceInfileName, systemTrace);
    }

    /**
     * Stops tracing and writes traced data to path specified in the configuration file,
     * as set by {@link #startTracing}.
     *
     * @param  cb       {@link StopTracingCallback} through which results of the
     *                  operation are reported.
     * @param systemTrace Whether or not external tracer is used e.g systrace or atrace. This field
     *             overrides the traceInfileName parameter in startTracing.
     */
    public void stopTracing(StopTracingCallback cb, boolean systemTrace) {
        BrowserHost.getInstance().stopTracing(cb::OnStopped, systemTrace);
    }

    /**
     * Sets an application-supplied test ID.
     *
     * @param id       Application-supplied test id.
     */
    public void setTestId(String id) {
        BrowserHost.getInstance().setTestId(id);
    }

    /**
     * Sets string preference.
     *
     * <p>Note: Calling this method before {@link #onInitDone()} might produce undefined results.
     *
     * @param key key of the preference that has to be set.
     * @param value Preference value.
     */
    public void setPref(String key, String value) {
        BrowserHost.getInstance().setPref(key, value);
    }

    /**
     * Returns value of the named preference.
     *
     * <p>Note: Calling this method before {@link #onInitDone()} might produce undefined results.
     *
     * @param key The key of the preference that has to be retrieved.
     * @return A string representation of the preference value.
     */
    public String getPref(String key) {
        return BrowserHost.getInstance().getPref(key);
    }

    /**
     * Sets the {@link AndroidPermissionSessionFactory} used when handling permission requests.
     *
     * @param factory The factory to use.
     * @return Factory being changed.
     *
     * @see com.norsavex.core.sdk.BrowserService#enablePermissionManagement
     */
    public AndroidPermissionSessionFactory setAndroidPermissionSessionFactory(
            AndroidPermissionSessionFactory factory) {
        return
            BrowserHost.getInstance().swapPermissionSessionFactory(factory);
    }

    /**
     * Sets the {@link MediaClientRegistrar} used for client-specific media clients.
     */
    public void setMediaClientRegistrar(MediaClientRegistrar registrar) {
        BrowserHost.getInstance().setMediaClientRegistrar(registrar);
    }

    // Defines various command line switches accepted by the browser.

    /** Defines the browser directory. */
    public static final String KEY_BROWSER_DIR = "browser-dir";

    /** Defines initial page URL. */
    public static final String KEY_BROWSER_HOME = "browser-home";

    /** Defines custom command line arguments passed to the browser. */
    public static final String KEY_COMMAND_LINE_ARGS = "args";

    /** Turns additional codecs on. */
    public static final String KEY_ADDITIONAL_CODECS = "additional-codecs";

    /** Prefers flushing. */
    public static final String KEY_PREFER_FLUSH = "prefer-flush";

    /** Media codec adaptive mode. */
    public static final String KEY_MEDIA_CODEC_ADAPTIVE =  "media-codec-adaptive";

    /** Use netview media player for playing back content. */
    public static final String KEY_ENABLE_NETVIEW = "enable-netview";

    /** Use V1 backend. */
    public static final String KEY_ENABLE_V1_BACKEND = "enable-v1-backend";

    /** Use external UVA backend. */
    public static final String KEY_EXTERNAL_UVA_BACKEND = "external-uva-backend";

    /** Use UVA OOIF backend. */
    public static final String KEY_UVA_OOIF_BACKEND = "uva-ooif-backend";

    /** Enables ffmpeg. */
    public static final String KEY_ENABLE_FFMPEG = "enable-ffmpeg";

    /** When set, enables workarounds for audio rendering on Android. */
    public static final String KEY_APPLY_AUDIOTRACK_HACKS = "apply-audiotrack-hacks";

    /** Controls the dispose delay of external rendering targets. */
    public static final String KEY_RENDERING_TARGET_DISPOSE_DELAY = "rendering-target-dispose-delay";

    /** Use SurfaceControl for video layers. */
    public static final String KEY_USE_SURFACE_CONTROL_FOR_VIDEO =
            "use-surface-control-for-video";

    /** Use TextureView for video layer. */
    public static final String KEY_USE_TEXTURE_VIEW_FOR_VIDEO =
            "use-texture-view-for-video";

    /** Use TextureView for other layers. */
    public static final String KEY_USE_TEXTURE_VIEW =
            "use-texture-view";

    /** Enables multimedia tunneling. */
    public static final String KEY_MULTIMEDIA_TUNNELING = "multimedia-tunneling";

    /** When set, uses VSYNC scheduling when rendering frames. */
    public static final String KEY_VSYNC_SCHEDULING = "vsync-scheduling";

    /** When set, audio pitch will be preserved when using playbackRate other
     * than the normal speed = 1. */
    public static final String KEY_PRESERVE_PITCH = "preserve-pitch";
}
