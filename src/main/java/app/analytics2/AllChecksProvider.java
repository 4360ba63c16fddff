/*
 * Dagger Factory that turns the check list from checksProvider into one Boolean by passing it to
 * SinkModule.allTrue. The list is re-read on each get().
 */
package app.analytics2;

import dagger.internal.Factory;
import javax.inject.Provider;

import java.util.List;
import java.util.function.Supplier;

public final class AllChecksProvider implements Factory {

  private final SinkModule module;

  private final Provider checksProvider;

  public AllChecksProvider(

    SinkModule localModule, Provider localChecksProvider

  ) {

      module = localModule;
      checksProvider = localChecksProvider;

  }

  public static AllChecksProvider create(

        SinkModule localModule, Provider localChecksProvider

  ) {

        return new AllChecksProvider(localModule, localChecksProvider);

      }

      public static boolean provideAllChecks(

    SinkModule localModule,

        List<Supplier<Boolean>> checks

      ) {

          return localModule.allTrue(checks);

      }

  @Override
  public Boolean get() {

    // The raw List is cast unchecked, and the boolean from allTrue is boxed to Boolean on return.
    return provideAllChecks(module, (List) checksProvider.get());

  }


}
