/*
 * Builds a DeviceSettings on each get() by taking a Context from the injected provider and passing
 * it to the module's createDeviceSettings, which constructs a new instance every time. The static
 * create builds the factory, and provideDeviceSettings can be called directly with a module and a
 * context.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

public final class DeviceSettingsProvider implements Factory {
    private final ProviderModule module;

    private final Provider contextProvider;

    public DeviceSettingsProvider(ProviderModule module, Provider contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public DeviceSettings get() {
        // The provider is untyped, so a value other than a Context fails here with
        // ClassCastException.
        return provideDeviceSettings(module, (Context) contextProvider.get());
    }

    public static DeviceSettingsProvider create(ProviderModule module,
            Provider contextProvider) {
        return new DeviceSettingsProvider(module, contextProvider);
    }

    public static DeviceSettings provideDeviceSettings(ProviderModule instance, Context context) {
        // The module's result passes through Preconditions.checkNotNullFromProvides before being returned.
        return Preconditions.checkNotNullFromProvides(instance.createDeviceSettings(context));
    }
}
