package com.norsavex.core.sdk;

/** Receives callbacks originating from a BroadcastResource. */
public interface BroadcastResourceClient {
    /** Called when broadcast resources are granted. */
    default void onResourceGranted() {}

    /**
     * Called when the specified broadcast resource is granted.
     *
     * @param resourceId Broadcast resource ID granted
     */
    default void onResourceGranted(int resourceId) {
        // Forwards to the no-argument form. A client that overrides only that form still sees
        // every grant, but without the ID.
        onResourceGranted();
    }

    /**
     * Called when the application should release a broadcast resource.
     *
     * @param request Broadcast resource release request (holds a release callback)
     */
    void onResourceReleaseRequested(BroadcastResourceReleaseRequest request);
}
