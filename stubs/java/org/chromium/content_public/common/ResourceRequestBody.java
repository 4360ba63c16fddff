// Stand-in for Chromium's org.chromium.content_public.common.ResourceRequestBody (engine Java API,
// not served by a registry). a(byte[]) = createFromBytes.
package org.chromium.content_public.common;

public final class ResourceRequestBody {
    private final byte[] mEncodedNativeForm;

    private ResourceRequestBody(byte[] encodedNativeForm) {
        mEncodedNativeForm = encodedNativeForm;
    }

    public static ResourceRequestBody a(byte[] body) {
        return new ResourceRequestBody(body);
    }
}
