package com.norsavex.core.sdk;

/**
 * Interface for registration of MediaClients to OMI core.
 */
public interface MediaClientRegistrar {

    /**
     * Registers a media client implementation to the core.
     * @param mediaType type of media implemented by this media client
     * @param mediaClient media client implementation
     */
    void registerMediaClient(int mediaType, MediaClient mediaClient);

    /**
     * Removes a media client implementation from the core.
     * @param mediaType type of media for which a media client was registered before
     */
    void unregisterMediaClient(int mediaType);

}
