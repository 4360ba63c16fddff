/*
 * Registers a deferred-provider listener that receives a holder wrapping the given user metadata;
 * null metadata only logs a warning and registers nothing.
 */
package crashreporting;

import metadata.UserMetadata;

import java.util.Objects;

import unnamed.DeferredProvider;
import unnamed.Provider;

public class RolloutsRegistrar {

  private final DeferredProvider listenerSource;

  public RolloutsRegistrar(DeferredProvider listenerSource) {
    this.listenerSource = listenerSource;
  }

  public void register(UserMetadata userMetadata) {
    if (userMetadata == null) {
      CrashlyticsLog.getInstance().warn("Didn't successfully register with UserMetadata for rollouts listener");
      return;
    }
    // The holder is created once here and captured by the listener, so each callback gets the same
    // wrapper.
    UserMetadataHolder holder = new UserMetadataHolder(userMetadata);
    listenerSource.addListener(provider ->
      attachUserMetadata(holder, provider));
  }

  private static void attachUserMetadata(UserMetadataHolder holder, Provider subscriber) {
    // Resolves the subscriber, then always fails.
    Objects.requireNonNull(subscriber.get());
    throw null;
  }
}
