/*
 * Java entry points for native code that saves a page's navigation state to bytes and reads a
 * title, a URL or a restored WebContents back from those bytes. Each byte[] method copies the data
 * into a direct ByteBuffer and passes saved state version 2 with it.
 */
package com.norsavex.core.sdk;

import java.nio.ByteBuffer;

import org.chromium.content_public.browser.WebContents;

public class WebContentsStateBridge {
    private static native ByteBuffer nativeGetContentsStateAsByteBuffer(WebContents webContents);
    private static native String nativeGetDisplayTitleFromByteBuffer(ByteBuffer buffer, int savedStateVersion);
    private static native String nativeGetVirtualUrlFromByteBuffer(ByteBuffer buffer, int savedStateVersion);
    private static native WebContents nativeRestoreContentsFromByteBuffer(
            ByteBuffer buffer, int savedStateVersion, boolean initiallyHidden, boolean enableNaCl, String intent);

    public static ByteBuffer getContentsStateAsByteBuffer(WebContents webContents) {
        return nativeGetContentsStateAsByteBuffer(webContents);
    }

    public static String getDisplayTitleFromState(byte[] state) {
        int savedStateVersion = 2;
        // A direct buffer is used because JNI exposes the memory address only of direct buffers.
        ByteBuffer buffer = ByteBuffer.allocateDirect(state.length);
        buffer.put(state);

        return nativeGetDisplayTitleFromByteBuffer(buffer, savedStateVersion);
    }

    public static String getVirtualUrlFromState(byte[] state) {
        int savedStateVersion = 2;
        ByteBuffer buffer = ByteBuffer.allocateDirect(state.length);
        buffer.put(state);

        return nativeGetVirtualUrlFromByteBuffer(buffer, savedStateVersion);
    }

    public static WebContents restoreContentsFromByteBuffer(
            byte[] data, boolean initiallyHidden, boolean enableNaCl, String intent) {
        int savedStateVersion = 2;
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
        buffer.put(data);

        // initiallyHidden, enableNaCl and intent are passed to native code unchanged.
        return nativeRestoreContentsFromByteBuffer(
                buffer, savedStateVersion, initiallyHidden, enableNaCl, intent);
    }
}
