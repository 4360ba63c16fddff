// Stand-in for Chromium's org.chromium.mojo.bindings.Connector (engine Java API, not served by a
// registry), under the names the router code writes: g = setIncomingMessageReceiver, m = accept,
// e0 = setErrorHandler, a = passHandle. It writes messages to its pipe end and, once started,
// hands what arrives there to its receiver; the other end closing is a connection error.
package unnamed;

public class O5 {
    private final d_2 mHandle;
    private final p4 mAsyncWaiter;
    private p mIncomingMessageReceiver;
    private H5 mErrorHandler;

    public O5(d_2 handle, p4 asyncWaiter) {
        mHandle = handle;
        mAsyncWaiter = asyncWaiter;
    }

    public void g(p incomingMessageReceiver) {
        mIncomingMessageReceiver = incomingMessageReceiver;
    }

    public void e0(H5 errorHandler) {
        mErrorHandler = errorHandler;
    }

    public void start() {
        mHandle.reader = this;
        scheduleRead();
    }

    public boolean m(F6 message) {
        return mHandle.write(message);
    }

    public void close() {
        mHandle.close();
        p receiver = mIncomingMessageReceiver;
        mIncomingMessageReceiver = null;
        if (receiver != null) receiver.close();
    }

    public d_2 a() {
        mHandle.reader = null;
        return mHandle;
    }

    void scheduleRead() {
        mAsyncWaiter.asyncWait(mHandle::drain);
    }

    void onMessage(F6 message) {
        if (mIncomingMessageReceiver != null) mIncomingMessageReceiver.m(message);
    }

    void onPeerClosed() {
        mAsyncWaiter.asyncWait(() -> {
            if (mErrorHandler != null) mErrorHandler.onConnectionError(new ConnectionException(9));
        });
    }
}
