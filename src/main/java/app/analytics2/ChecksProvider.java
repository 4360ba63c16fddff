package app.analytics2;

import com.norsavex.core.browser.util.DebugUtil;
import com.norsavex.core.browser.util.DeviceProfile;

import java.util.List;
import java.util.function.Supplier;

/**
 * Supplies the four-entry check list from SinkModule.buildChecks, using a DebugUtil and a
 * DeviceProfile.
 */
public final class ChecksProvider
        implements Y1.b_2 {

  private final SinkModule module;

  private final Z1.a_2 appProvider;

  private final Z1.a_2 settingsProvider;

  public ChecksProvider(

      SinkModule localModule,

          Z1.a_2 localAppProvider,

          Z1.a_2 localSettingsProvider

      ) {

          module = localModule;
          appProvider = localAppProvider;
          settingsProvider = localSettingsProvider;

      }

      public static ChecksProvider create(

    SinkModule localModule,
        Z1.a_2 localAppProvider,
        Z1.a_2 localSettingsProvider

      ) {

          return new ChecksProvider(localModule, localAppProvider, localSettingsProvider);

      }

      public static List<Supplier<Boolean>> provideChecks(

    SinkModule localModule, DebugUtil app, DeviceProfile settings

      ) {

          // The suppliers only capture app and settings. No check runs until a supplier's get() is
          // called.
          return Y1.d_2.f(localModule.buildChecks(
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
