// Stand-in for Chromium's org.chromium.mojo.bindings.Message (engine Java API, not served by a
// registry), under the name the router code writes: a = asServiceMessage. The message is its
// header and its payload bytes.
package unnamed;

import java.nio.ByteBuffer;

public class F6 {
    final R6 header;
    final ByteBuffer payload;

    public F6(R6 header, ByteBuffer payload) {
        this.header = header;
        this.payload = payload;
    }

    public Y3 a() {
        return this instanceof Y3 ? (Y3) this : new Y3(header, payload);
    }
}
