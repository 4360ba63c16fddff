// Stand-in for the engine's generated mojom bindings of SubscriptionCallback (its *_Internal
// class; engine Java API, not served by a registry), under the name the code writes. Its wire
// marshalling is engine code that is not here, so it builds no stub or proxy.
package unnamed;

public final class SubscriptionCallbackInternal {
    public static final MojoInterface.Manager MANAGER = new MojoInterface.Manager() {
        @Override
        public String getName() {
            return SubscriptionCallback.class.getName();
        }

        @Override
        public int getVersion() {
            return 0;
        }

        @Override
        public MojoInterface.Stub buildStub(MojoCore core, MojoInterface impl) {
            throw new UnsupportedOperationException("No bindings for " + getName());
        }

        @Override
        public MojoInterface.Proxy buildProxy(MojoCore core, ProxyMessageReceiver messageReceiver) {
            throw new UnsupportedOperationException("No bindings for " + getName());
        }
    };

    private SubscriptionCallbackInternal() {}
}
