/*
 * Supplies ParamsWatcher instances to the dependency graph. get() casts the context, settings,
 * debug utility and executor values in that order and passes them to the static
 * provideTaskManager, which delegates to the module's createTaskManager. create is a static
 * shortcut for the constructor.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import com.norsavex.core.browser.util.DebugUtil;

import java.util.concurrent.ExecutorService;

/**
 * Resolves four providers on every get() and hands their values to the module to build a new
 * ParamsWatcher.
 */
public final class TaskManagerProvider implements Factory {
        /**
         * The module is shared by every get() call, but it keeps no state between them.
         */
        private final ProviderModule module;

        private final Provider contextProvider;

        private final Provider settingsProvider;

        private final Provider utilProvider;

        private final Provider executorProvider;

        public TaskManagerProvider(
                ProviderModule module,
                Provider contextProvider,
                Provider settingsProvider,
                Provider utilProvider,
                Provider executorProvider) {
            this.module = module;
            this.contextProvider = contextProvider;
            this.settingsProvider = settingsProvider;
            this.utilProvider = utilProvider;
            this.executorProvider = executorProvider;
        }

        @Override
        public ParamsWatcher get() {
            // The providers are untyped, so a value of the wrong type fails here with
            // ClassCastException before the module is called.
            return provideTaskManager(module, (Context) contextProvider.get(), (DeviceSettings) settingsProvider.get(),
                    (DebugUtil) utilProvider.get(), (ExecutorService) executorProvider.get());
        }

        /**
         * Takes the same arguments in the same order as the constructor. Swapping two providers
         * compiles but fails at the casts in get().
         */
        public static TaskManagerProvider create(
                ProviderModule module,
                Provider contextProvider,
                Provider settingsProvider,
                Provider utilProvider,
                Provider executorProvider) {
            return new TaskManagerProvider(module, contextProvider, settingsProvider, utilProvider, executorProvider);
        }

        /**
         * Can be called without a factory instance when all four values are already at hand.
         */
        public static ParamsWatcher provideTaskManager(
                ProviderModule instance,
                Context context,
                DeviceSettings settings,
                DebugUtil debugUtil,
                ExecutorService executor) {
            // The module's result passes through Preconditions.checkNotNullFromProvides before being returned.
            return Preconditions.checkNotNullFromProvides(instance.createTaskManager(context, settings, debugUtil, executor));
        }
}
