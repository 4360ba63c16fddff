package unnamed;

import quarenex.test.EulaManager;

/**
 * Builds a new EulaManager on every get() from the callback and prefs providers.
 */
public final class LoaderProvider implements Y1.b_2 {
    private final ProviderModule module;

    private final Z1.a_2 callbackProvider;

    private final Z1.a_2 prefsProvider;

    public LoaderProvider(
            ProviderModule module, Z1.a_2 callbackProvider, Z1.a_2 prefsProvider) {
        this.module = module;
        this.callbackProvider = callbackProvider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public EulaManager get() {
        // The callback comes first, then the prefs, as in createLoader. A provider of the wrong
        // type fails at the cast.
        return provideLoader(module, (eula.EulaCallback) callbackProvider.get(),
                (eula.EulaPrefs) prefsProvider.get());
    }

    public static LoaderProvider create(ProviderModule module, Z1.a_2 callbackProvider,
                                                Z1.a_2 prefsProvider) 
    {
        return new LoaderProvider(module, callbackProvider, prefsProvider);
    }

    public static EulaManager provideLoader(ProviderModule instance, eula.EulaCallback lEulaCallback , eula.EulaPrefs lEulaPrefs) {
        return Y1.d_2.f(instance.createLoader(lEulaCallback, lEulaPrefs));
    }
}
