// Stand-in for the engine's saved-state natives behind WebContentsStateBridge: the state of a
// stand-in WebContents (its back/forward list, current index and title) as bytes, and back.
package com.norsavex.core.sdk;

import java.nio.ByteBuffer;

import org.chromium.content_public.browser.WebContents;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Every reader rebuilds an EngineWebContents from the bytes and ignores the version and restore
 * flags; a WebContents that is not an EngineWebContents fails the cast when saved.
 */
@Implements(className = "com.norsavex.core.sdk.WebContentsStateBridge", isInAndroidSdk = false)
public class ShadowWebContentsStateBridge {
    @Implementation
    protected static ByteBuffer nativeGetContentsStateAsByteBuffer(WebContents webContents) {
        return ByteBuffer.wrap(((EngineWebContents) webContents).saveState());
    }

    @Implementation
    protected static String nativeGetDisplayTitleFromByteBuffer(ByteBuffer buffer, int savedStateVersion) {
        EngineWebContents contents = EngineWebContents.restoreState(buffer);
        return contents == null ? null : contents.getTitle();
    }

    @Implementation
    protected static String nativeGetVirtualUrlFromByteBuffer(ByteBuffer buffer, int savedStateVersion) {
        EngineWebContents contents = EngineWebContents.restoreState(buffer);
        return contents == null ? null : contents.getUrl();
    }

    @Implementation
    protected static WebContents nativeRestoreContentsFromByteBuffer(ByteBuffer buffer,
            int savedStateVersion, boolean initiallyHidden, boolean enableNaCl, String intent) {
        return EngineWebContents.restoreState(buffer);
    }
}
