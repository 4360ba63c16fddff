/*
 * Binder-side endpoint that receives media session commands from the SDK and applies them to the
 * current content MediaSession. Each incoming call is posted through a DisposableTaskDispatcher to
 * the UI thread. The session is fetched from the supplier only when the task runs, so it reflects
 * whatever session exists then, and a null session turns the task into a no-op. Integer actions
 * arrive as MediaSessionAction ordinals and are translated by actionCode before being handed to
 * the session.
 */
package com.norsavex.core.sdk;

import com.norsavex.core.shared.IMediaSessionHost;
import com.norsavex.core.shared.MediaSessionAction;

import java.util.Objects;
import java.util.function.Supplier;

class MediaSessionHost extends IMediaSessionHost.Stub {
  // Maps the SDK action to the numeric action code of the content media session.
  private static int actionCode(MediaSessionAction action) {
    switch (action) {
      case SEEK_BACKWARD:
        return 4;
      case SEEK_FORWARD:
        return 5;
      case SEEK_TO:
        return 8;
      case NEXT_TRACK:
        return 3;
      case PREVIOUS_TRACK:
        return 2;
      case STOP:
        return 7;
      case PLAY:
        return 0;
      case PAUSE:
        return 1;
      default:
        throw new RuntimeException("Unsupported media session action " + action);
    }
  }

  private DisposableTaskDispatcher dispatcher;

  private Supplier<org.chromium.content_public.browser.MediaSession> sessionSupplier;

  /**
   * values()[action] reverses the caller's ordinal(). An index outside the enum throws
   * ArrayIndexOutOfBoundsException, and a constant with no case in actionCode throws
   * RuntimeException; either happens inside the posted task.
   */
  private void dispatchAction(int action) {
    org.chromium.content_public.browser.MediaSession session = sessionSupplier.get();
    if (Objects.nonNull(session)) {
      session.a(actionCode(MediaSessionAction.values()[action]));
    }
  }

  private void requestFocusOnSession() {
    org.chromium.content_public.browser.MediaSession session = sessionSupplier.get();
    if (Objects.nonNull(session)) {
      session.a();
    }
  }

  private void resumeSession() {
    org.chromium.content_public.browser.MediaSession session = sessionSupplier.get();
    if (Objects.nonNull(session)) {
      session.b();
    }
  }

  private void seekBy(long amount) {
    org.chromium.content_public.browser.MediaSession session = sessionSupplier.get();
    if (Objects.nonNull(session)) {
      session.a(amount);
    }
  }

  private void seekToPosition(long position) {
    org.chromium.content_public.browser.MediaSession session = sessionSupplier.get();
    if (Objects.nonNull(session)) {
      session.b(position);
    }
  }

  private void stopSession() {
    org.chromium.content_public.browser.MediaSession session = sessionSupplier.get();
    if (Objects.nonNull(session)) {
      session.c();
    }
  }

  private void suspendSession() {
    org.chromium.content_public.browser.MediaSession session = sessionSupplier.get();
    if (Objects.nonNull(session)) {
      session.d();
    }
  }

  /**
   * A supplier is kept instead of a session so each command looks up the session at the moment it
   * runs.
   */
  public MediaSessionHost(Supplier<org.chromium.content_public.browser.MediaSession> ss) {
    dispatcher = new DisposableTaskDispatcher();
    sessionSupplier = ss;
  }

  @Override
  public void didReceiveAction(int action) {
    dispatcher.runOnUiThread(() -> dispatchAction(action));
  }

  /**
   * The session helpers call sessionSupplier.get() without checking the supplier itself for null,
   * so the dispatcher is disposed before the reference is cleared.
   */
  public void dispose() {
    dispatcher.dispose();
    sessionSupplier = null;
  }

  @Override
  public void requestSystemAudioFocus() {
    dispatcher.runOnUiThread(() -> requestFocusOnSession());
  }

  @Override
  public void resume() {
    dispatcher.runOnUiThread(() -> resumeSession());
  }

  @Override
  public void seek(long seekAmount) {
    dispatcher.runOnUiThread(() -> seekBy(seekAmount));
  }

  @Override
  public void seekTo(long pos) {
    dispatcher.runOnUiThread(() -> seekToPosition(pos));
  }

  @Override
  public void stop() {
    dispatcher.runOnUiThread(() -> stopSession());
  }

  @Override
  public void suspend() {
    dispatcher.runOnUiThread(() -> suspendSession());
  }
}
