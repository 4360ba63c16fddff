package app.analytics;

/**
 * Supplies a BrowserModule.View for the window returned by windowProvider. The provider is queried
 * on every get().
 */
public final class ViewFactory implements Y1.b_2 {
    private final BrowserModule module;
    private final Z1.a_2 windowProvider;

    public ViewFactory(BrowserModule localModule, Z1.a_2 windowProvider) {
        module = localModule;
        this.windowProvider = windowProvider;
    }

    public static ViewFactory create(BrowserModule localModule, Z1.a_2 windowProvider) {
        return new ViewFactory(localModule, windowProvider);
    }

    /**
     * A window that is not a BrowserModule.Window throws ClassCastException.
     */
    public static BrowserModule.View provideView(BrowserModule localModule, Object window) {
        return Y1.d_2.f(localModule.provideView((BrowserModule.Window) window));
    }

    @Override
    public BrowserModule.View get() {
        return provideView(module, windowProvider.get());
    }
}
