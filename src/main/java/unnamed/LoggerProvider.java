package unnamed;

import quarenex.test.TestRunner;

/**
 * Builds a new TestRunner on every get() from the DeviceSettings supplied by settingsProvider.
 */
public final class LoggerProvider implements Y1.b_2 {
    private final ProviderModule module;

    private final Z1.a_2 settingsProvider;

    public LoggerProvider(ProviderModule module, Z1.a_2 settingsProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public TestRunner get() {
        // A settings provider that yields another type throws ClassCastException here.
        return provideLogger(module, (DeviceSettings) settingsProvider.get());
    }

    public static LoggerProvider create(ProviderModule module,
            Z1.a_2 settingsProvider) {
        return new LoggerProvider(module, settingsProvider);
    }

    public static TestRunner provideLogger(
            ProviderModule instance, DeviceSettings settings) {
        return Y1.d_2.f(instance.createLogger(settings));
    }
}
