// Stand-in for Chromium's org.chromium.mojo.bindings.Interface (engine Java API, not served by a
// registry), under the name the code writes, in the form its generated interfaces use: Manager
// names an interface and builds its stub (receiving side) and proxy (sending side).
package unnamed;

public interface MojoInterface {
    abstract class Manager {
        public abstract String getName();

        public abstract int getVersion();

        public abstract Stub buildStub(MojoCore core, MojoInterface impl);

        public abstract Proxy buildProxy(MojoCore core, ProxyMessageReceiver messageReceiver);
    }

    abstract class Stub implements MessageReceiver {
        private final MojoCore mCore;
        private final MojoInterface mImpl;

        public Stub(MojoCore core, MojoInterface impl) {
            mCore = core;
            mImpl = impl;
        }

        protected MojoCore getCore() {
            return mCore;
        }

        protected MojoInterface getImpl() {
            return mImpl;
        }

        public abstract boolean acceptWithResponder(MojoMessage message, MessageReceiver responder);
    }

    interface Proxy extends MojoInterface {
        interface Handler {
            MojoCore getCore();

            ProxyMessageReceiver getMessageReceiver();
        }

        Handler getProxyHandler();
    }

    abstract class AbstractProxy implements Proxy {
        private final Proxy.Handler mHandler;

        protected AbstractProxy(MojoCore core, ProxyMessageReceiver messageReceiver) {
            mHandler = new Proxy.Handler() {
                @Override
                public MojoCore getCore() {
                    return core;
                }

                @Override
                public ProxyMessageReceiver getMessageReceiver() {
                    return messageReceiver;
                }
            };
        }

        protected Proxy.Handler getHandler() {
            return mHandler;
        }
    }
}
