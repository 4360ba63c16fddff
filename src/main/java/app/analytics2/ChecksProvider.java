/*
 * Dagger Factory for a list of lazy checks, built by SinkModule.buildChecks from a DebugUtil and a
 * DeviceProfile. The list is of the kind that AllChecksProvider hands to allTrue, which calls the
 * suppliers in order.
 */
package app.analytics2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.norsavex.core.browser.util.DebugUtil;
import com.norsavex.core.browser.util.DeviceProfile;

import java.util.List;
import java.util.function.Supplier;

public final class ChecksProvider
        implements Factory {

  private final SinkModule module;

  private final Provider debugUtilProvider;

  private final Provider deviceProfileProvider;

  public ChecksProvider(

      SinkModule localModule,

          Provider localDebugUtilProvider,

          Provider localDeviceProfileProvider

      ) {

          module = localModule;
          debugUtilProvider = localDebugUtilProvider;
          deviceProfileProvider = localDeviceProfileProvider;

      }

      public static ChecksProvider create(

    SinkModule localModule,
        Provider localDebugUtilProvider,
        Provider localDeviceProfileProvider

      ) {

          return new ChecksProvider(localModule, localDebugUtilProvider, localDeviceProfileProvider);

      }

      /**
       * buildChecks makes a new ArrayList of four suppliers on every call, so a caller that
       * changes its list does not affect another caller's.
       */
      public static List<Supplier<Boolean>> provideChecks(

    SinkModule localModule, DebugUtil debugUtil, DeviceProfile deviceProfile

      ) {

          // The suppliers only capture debugUtil and deviceProfile. No check runs until a
          // supplier's get() is called.
          return Preconditions.checkNotNullFromProvides(localModule.buildChecks(
              debugUtil, deviceProfile
          ));

      }

  @Override
  public List<Supplier<Boolean>> get() {

      // Both providers are queried again each time, debugUtil first. An object of the wrong type
      // fails its cast with ClassCastException.
      return provideChecks(
        module,
          (DebugUtil) debugUtilProvider.get(),
          (DeviceProfile) deviceProfileProvider.get()
      );

  }

}
