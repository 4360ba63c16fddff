// Stand-in for Chromium's org.chromium.mojo.bindings.ServiceMessage (engine Java API, not served by
// a registry), under the names the router code writes: e = getHeader, d = setRequestId.
package unnamed;

import java.nio.ByteBuffer;

public class Y3 extends F6 {
    Y3(R6 header, ByteBuffer payload) {
        super(header, payload);
    }

    public R6 e() {
        return header;
    }

    public void d(long requestId) {
        header.setRequestId(requestId);
    }
}
