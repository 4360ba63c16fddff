package app.analytics2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.norsavex.core.browser.util.DebugUtil;
import com.norsavex.core.browser.util.DeviceProfile;

import java.util.List;
import java.util.function.Supplier;

/**
 * Supplies the four-entry check list from SinkModule.buildChecks, using a DebugUtil and a
 * DeviceProfile.
 */
public final class ChecksProvider
        implements Factory {

  private final SinkModule module;

  private final Provider appProvider;

  private final Provider settingsProvider;

  public ChecksProvider(

      SinkModule localModule,

          Provider localAppProvider,

          Provider localSettingsProvider

      ) {

          module = localModule;
          appProvider = localAppProvider;
          settingsProvider = localSettingsProvider;

      }

      public static ChecksProvider create(

    SinkModule localModule,
        Provider localAppProvider,
        Provider localSettingsProvider

      ) {

          return new ChecksProvider(localModule, localAppProvider, localSettingsProvider);

      }

      public static List<Supplier<Boolean>> provideChecks(

    SinkModule localModule, DebugUtil app, DeviceProfile settings

      ) {

          // The suppliers only capture app and settings. No check runs until a supplier's get() is
          // called.
          return Preconditions.checkNotNullFromProvides(localModule.buildChecks(
              app, settings
          ));

      }

  @Override
  public List<Supplier<Boolean>> get() {

      return provideChecks(
        module,
          (DebugUtil) appProvider.get(),
          (DeviceProfile) settingsProvider.get()
      );

  }

}
