// Stand-in for Chromium's org.chromium.mojo.system.MessagePipeHandle (engine Java API, not served
// by a registry), under the name the router code writes: k = getCore. One end of an in-process
// pipe: messages written to it queue at the other end, and that end's connector reads them later.
package unnamed;

import java.util.ArrayDeque;

public class d_2 {
    private final J6 mCore;
    private final ArrayDeque<F6> mQueue = new ArrayDeque<>();
    d_2 peer;
    O5 reader;
    boolean closed;

    d_2(J6 core) {
        mCore = core;
    }

    public J6 k() {
        return mCore;
    }

    boolean write(F6 message) {
        if (closed || peer == null || peer.closed) return false;
        peer.mQueue.add(message);
        if (peer.reader != null) peer.reader.scheduleRead();
        return true;
    }

    void drain() {
        while (reader != null && !mQueue.isEmpty()) reader.onMessage(mQueue.poll());
    }

    void close() {
        closed = true;
        reader = null;
        mQueue.clear();
        if (peer != null && peer.reader != null) peer.reader.onPeerClosed();
    }
}
