package app.analytics;

/**
 * Supplies a BrowserModule.Tab for the session returned by sessionProvider. The provider is
 * queried on every get().
 */
public final class TabFactory implements Y1.b_2 {
    private final BrowserModule module;
    private final Z1.a_2 sessionProvider;

    public TabFactory(BrowserModule localModule, Z1.a_2 sessionProvider) {
        module = localModule;
        this.sessionProvider = sessionProvider;
    }

    public static TabFactory create(BrowserModule localModule, Z1.a_2 sessionProvider) {
        return new TabFactory(localModule, sessionProvider);
    }

    /**
     * A session that is not a BrowserModule.BrowserSession throws ClassCastException.
     */
    public static BrowserModule.Tab provideTab(BrowserModule localModule, Object session) {
        return Y1.d_2.f(localModule.provideTab((BrowserModule.BrowserSession) session));
    }

    @Override
    public BrowserModule.Tab get() {
        return provideTab(module, sessionProvider.get());
    }
}
