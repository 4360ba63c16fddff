/*
 * Supplies EulaManager instances. get() takes the callback and prefs values from their injected
 * providers, casts them to eula.EulaCallback and eula.EulaPrefs, and passes them through
 * provideLoader to the module's createLoader, which builds a new EulaManager each time. The result
 * is checked for null by Preconditions.checkNotNullFromProvides.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import quarenex.test.EulaManager;

public final class LoaderProvider implements Factory {
    private final ProviderModule module;

    private final Provider callbackProvider;

    private final Provider prefsProvider;

    public LoaderProvider(
            ProviderModule module, Provider callbackProvider, Provider prefsProvider) {
        this.module = module;
        this.callbackProvider = callbackProvider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public EulaManager get() {
        // The callback is resolved before the prefs, matching the argument order of createLoader.
        return provideLoader(module, (eula.EulaCallback) callbackProvider.get(),
                (eula.EulaPrefs) prefsProvider.get());
    }

    /**
     * The two providers are untyped, so swapping them compiles but fails at the casts in get().
     */
    public static LoaderProvider create(ProviderModule module, Provider callbackProvider,
                                                Provider prefsProvider) 
    {
        return new LoaderProvider(module, callbackProvider, prefsProvider);
    }

    public static EulaManager provideLoader(ProviderModule instance, eula.EulaCallback lEulaCallback , eula.EulaPrefs lEulaPrefs) {
        return Preconditions.checkNotNullFromProvides(instance.createLoader(lEulaCallback, lEulaPrefs));
    }
}
