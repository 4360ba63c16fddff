package unnamed;

import android.content.Context;

/**
 * Each get() fetches the context from contextProvider and asks the module for a new
 * DeviceSettings. The provider keeps no instance.
 */
public final class DeviceSettingsProvider implements Y1.b_2 {
    private final ProviderModule module;

    private final Z1.a_2 contextProvider;

    public DeviceSettingsProvider(ProviderModule module, Z1.a_2 contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public DeviceSettings get() {
        return provideDeviceSettings(module, (Context) contextProvider.get());
    }

    public static DeviceSettingsProvider create(ProviderModule module,
            Z1.a_2 contextProvider) {
        return new DeviceSettingsProvider(module, contextProvider);
    }

    public static DeviceSettings provideDeviceSettings(ProviderModule instance, Context context) {
        // The module's result passes through Y1.d_2.f before being returned.
        return Y1.d_2.f(instance.createDeviceSettings(context));
    }
}
