/*
 * Supplies a TestRunner built around DeviceSettings. get() resolves the settings provider, and
 * provideLogger passes the result to the module's createLogger, which constructs a new TestRunner
 * each time.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import quarenex.test.TestRunner;

public final class LoggerProvider implements Factory {
    private final ProviderModule module;

    private final Provider settingsProvider;

    public LoggerProvider(ProviderModule module, Provider settingsProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public TestRunner get() {
        // Settings are resolved on every call, so each TestRunner gets whatever instance the
        // provider returns at that moment.
        return provideLogger(module, (DeviceSettings) settingsProvider.get());
    }

    public static LoggerProvider create(ProviderModule module,
            Provider settingsProvider) {
        return new LoggerProvider(module, settingsProvider);
    }

    public static TestRunner provideLogger(
            ProviderModule instance, DeviceSettings settings) {
        return Preconditions.checkNotNullFromProvides(instance.createLogger(settings));
    }
}
