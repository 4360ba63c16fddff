/*
 * Callback set through which an SDK client learns of media session changes; every method has an
 * empty default, so an implementation overrides only the events it needs.
 */
package com.norsavex.core.sdk;

import com.norsavex.core.shared.MediaSessionAction;
import com.norsavex.core.shared.MediaSessionImage;
import com.norsavex.core.shared.MediaSessionMetadata;

import java.util.List;
import java.util.Set;

public interface MediaSessionObserver {
  default void onActionsChanged(Set<MediaSessionAction> actions) {}

  default void onArtworkChanged(List<MediaSessionImage> artwork) {}

  default void onMetadataChanged(MediaSessionMetadata metadata) {}

  default void onSessionDestroyed() {}

  default void onStateChanged(boolean controllable, boolean paused) {}
}
