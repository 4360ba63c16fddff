package unnamed;

import android.content.Context;

import com.norsavex.core.browser.util.DebugUtil;

import java.util.concurrent.ExecutorService;

/**
 * Resolves four providers on every get() and hands their values to the module to build a new
 * TaskManager.
 */
public final class TaskManagerProvider implements Y1.b_2 {
        private final ProviderModule module;

        private final Z1.a_2 contextProvider;

        private final Z1.a_2 settingsProvider;

        private final Z1.a_2 utilProvider;

        private final Z1.a_2 executorProvider;

        public TaskManagerProvider(
                ProviderModule module,
                Z1.a_2 contextProvider,
                Z1.a_2 settingsProvider,
                Z1.a_2 utilProvider,
                Z1.a_2 executorProvider) {
            this.module = module;
            this.contextProvider = contextProvider;
            this.settingsProvider = settingsProvider;
            this.utilProvider = utilProvider;
            this.executorProvider = executorProvider;
        }

        @Override
        public TaskManager get() {
            // The argument order must match createTaskManager. A provider that yields the wrong
            // type throws ClassCastException at the cast.
            return provideTaskManager(module, (Context) contextProvider.get(), (BrowserSettings) settingsProvider.get(),
                    (DebugUtil) utilProvider.get(), (ExecutorService) executorProvider.get());
        }

        public static TaskManagerProvider create(
                ProviderModule module,
                Z1.a_2 contextProvider,
                Z1.a_2 settingsProvider,
                Z1.a_2 utilProvider,
                Z1.a_2 executorProvider) {
            // Same as calling the constructor; the providers are only stored here, not resolved.
            return new TaskManagerProvider(module, contextProvider, settingsProvider, utilProvider, executorProvider);
        }

        public static TaskManager provideTaskManager(
                ProviderModule instance,
                Context context,
                BrowserSettings settings,
                DebugUtil debugUtil,
                ExecutorService executor) {
            // The module's result passes through Y1.d_2.f before being returned.
            return Y1.d_2.f(instance.createTaskManager(context, settings, debugUtil, executor));
        }
}
