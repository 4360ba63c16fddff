/*
 * Stands in for a native crash component that arrives later through a deferred provider. The
 * constructor registers a listener that stores the resolved component in an atomic reference. The
 * query methods read that reference and answer with empty or false results until it is set.
 * openSession never reads the reference; it queues its call as a further provider listener.
 */
package crashreporting;

import model.CrashReport;
import model.SessionData;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.DeferredProvider;
import unnamed.Provider;

public final class NativeCrashHandler implements NativeSessionController {

  /**
   * Shared instance whose getters all return null, so callers of sessionFilesFor must null-check
   * each file and the application info before the component arrives.
   */
  private static final SessionFileProvider EMPTY_SESSION_FILES = new EmptySessionFiles();
  /**
   * Null until onNativeComponentReady runs; the atomic reference lets the listener set it from
   * another thread while queries read it.
   */
  private final AtomicReference<NativeSessionController> nativeComponentRef;
  private final DeferredProvider nativeComponentProvider;

  public NativeCrashHandler(DeferredProvider nativeComponentProvider) {
    this.nativeComponentRef = new AtomicReference<>(null);
    this.nativeComponentProvider = nativeComponentProvider;
    nativeComponentProvider.addListener(this::onNativeComponentReady);
  }

  private void onNativeComponentReady(Provider provider) {
    CrashlyticsLog.getInstance().debug("Crashlytics native component now available.");
    // The provider's value is cast, so it must implement NativeSessionController or this listener
    // throws ClassCastException.
    nativeComponentRef.set((NativeSessionController) provider.get());
  }

  @Override
  public void openSession(
    String sessionId,
    String appId,
    long timestamp,
    SessionData sessionData
  ) {
    CrashlyticsLog.getInstance().info("Deferring native open session: " + sessionId);
    // The session is opened once the native component becomes available.
    nativeComponentProvider.addListener(
      provider ->
        ((NativeSessionController) provider.get()).openSession(sessionId, appId, timestamp, sessionData)
    );
  }

  @Override
  public SessionFileProvider sessionFilesFor(String sessionId) {
    // Read once into a local so the null check and the call use the same component even if the
    // reference is set in between.
    NativeSessionController component = nativeComponentRef.get();
    return component == null ? EMPTY_SESSION_FILES : component.sessionFilesFor(sessionId);
  }

  @Override
  public boolean isAvailable() {
    NativeSessionController component = nativeComponentRef.get();
    return component != null && component.isAvailable();
  }

  @Override
  public boolean hasSession(String sessionId) {
    NativeSessionController component = nativeComponentRef.get();
    return component != null && component.hasSession(sessionId);
  }

  // Returned while the native component is not available yet.
  private static final class EmptySessionFiles implements SessionFileProvider {

    @Override
    public File sessionsDir() {
      return null;
    }

    @Override
    public File reportsDir() {
      return null;
    }

    @Override
    public File nativeDir() {
      return null;
    }

    @Override
    public CrashReport.ApplicationInfo applicationInfo() {
      return null;
    }

    @Override
    public File minidumpDir() {
      return null;
    }

    @Override
    public File metadataFile() {
      return null;
    }

    @Override
    public File logFile() {
      return null;
    }
  }
}
