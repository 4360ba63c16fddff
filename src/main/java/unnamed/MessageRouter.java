/*
 * Matches responses to requests over a wrapped O5 engine. A request sent through G gets a fresh
 * nonzero id written into its header; once the engine accepts the frame, the callback is stored
 * under that id. Incoming frames reach dispatchRequest through ForwardingListener. Request frames
 * go to the listener set by X together with a ResponseListener. Response frames go to the callback
 * stored for their id, which is then removed. Other frames go straight to the listener. start, m,
 * e0, close and a pass straight to the engine.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class MessageRouter implements S0_2 {
    /**
     * Always true, so the header check in G never throws.
     */
    private static final boolean assertionsOff = true;

    private D_2 listener;
    private final O5 engine;
    private final Executor executor;
    /**
     * Ids start at 1 and only grow, and they are scoped to this router.
     */
    private long nextRequestId = 1;
    /**
     * Holds the callback of each request that was sent but not yet answered.
     */
    private Map pendingRequests = new HashMap<Long, p>();

    public MessageRouter(d_2 services) {
        this(services, o2_2.d(services));
    }

    public MessageRouter(d_2 services, p4 threadPool) {
        engine = new O5(services, threadPool);
        // Registering the forwarding listener routes the engine's incoming frames and close events
        // back into this router.
        engine.g(new ForwardingListener());
        J6 handler = services.k();
        if (handler != null) {
            // With no handler, executor stays null and scheduleClose does nothing.
            executor = e5.b(handler);
        } else {
            executor = null;
        }
    }

    private class ForwardingListener implements p {
        @Override
        public boolean m(F6 message) {
            return MessageRouter.dispatchFrame(MessageRouter.this, message);
        }

        @Override
        public void close() {
            MessageRouter.forwardClose(MessageRouter.this);
        }
    }

    @Override
    public boolean G(F6 message, p callback) {
        Y3 header = message.a();
        if (!assertionsOff && !header.e().e(1)) {
            throw new AssertionError();
        }

        // Request id 0 is never handed out.
        long requestId = nextRequestId++;
        // The counter reaches 0 only after wrapping past Long.MAX_VALUE, and the id then moves on
        // to 1.
        if (requestId == 0) {
            requestId = nextRequestId++;
        }

        // After a wrap, an id may still belong to an unanswered request, and in that case the call
        // fails instead of searching further.
        if (pendingRequests.containsKey(requestId)) {
            throw new IllegalStateException("Unable to find a new request identifier.");
        }
        header.d(requestId);
        // The callback is stored only after the engine accepts the frame, so a refused send leaves
        // no entry behind.
        if (!engine.m(header)) {
            return false;
        }

        pendingRequests.put(requestId, callback);
        return true;
    }

    class ResponseListener implements p {
        /**
         * Set once a frame passes through m, so finalize can tell an unanswered request apart.
         */
        private boolean responded;

        @Override
        public boolean m(F6 arg) {
            responded = true;
            return MessageRouter.this.m(arg);
        }

        @Override
        protected void finalize() throws Throwable {
            // A listener collected without ever responding closes the router through the executor,
            // or not at all when there is no executor.
            if (!responded) {
                MessageRouter.closeAsync(MessageRouter.this);
            }

            super.finalize();
        }

        @Override
        public void close() {
            MessageRouter.this.close();
        }
    }

    // Header flag 1 marks a request that expects a response, flag 2 marks a response.
    private boolean dispatchRequest(F6 frame) {
        R6 mheader = frame.a().e();
        p l;
        long requestId;

        if (mheader.e(1)) {
            D_2 requestListener = listener;
            if (requestListener != null) {
                return requestListener.G(frame, new ResponseListener());
            }

            // A request with no listener closes the router and then falls through to return false.
            close();
        } else if (mheader.e(2)) {
            requestId = mheader.g();
            l = (p)pendingRequests.get(requestId);
            // A response whose id has no stored callback, whether the id is unknown or already
            // answered, is dropped with false.
            if (l == null) {
                return false;
            }

            // Removal happens before dispatch, so a second response with the same id finds no
            // callback and is dropped.
            pendingRequests.remove(requestId);
            return l.m(frame);
        } else {
            l = listener;
            if (l != null) {
                return l.m(frame);
            }
        }

        return false;
    }

    private void scheduleClose() {
        if (executor != null) {
            executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        MessageRouter.this.close();
                    }
                }
            );
        }
    }

    private void closeDelegate() {
        p l = listener;
        if (l != null) {
            l.close();
        }
    }

    /**
     * These static bridges let the inner listener classes reach the router's private methods.
     */
    static boolean dispatchFrame(MessageRouter router, F6 frame) {
        return router.dispatchRequest(frame);
    }

    static void closeAsync(MessageRouter router) {
        router.scheduleClose();
    }

    static void forwardClose(MessageRouter router) {
        router.closeDelegate();
    }

    @Override
    public void X(D_2 listener) {
        // With a null listener, request frames close the router and other frames return false.
        this.listener = listener;
    }

    @Override
    public void start() {
        engine.start();
    }

    @Override
    public boolean m(F6 frame) {
        // Frames sent here go to the engine without getting an id or a stored callback, unlike G.
        return engine.m(frame);
    }

    @Override
    public void e0(H5 errorListener) {
        engine.e0(errorListener);
    }

    @Override
    public void close() {
        engine.close();
    }

    @Override
    public d_2 a() {
        return engine.a();
    }
}
