/*
 * Exposes a web media session to SDK callers on the UI thread. Reads (actions, artwork, metadata,
 * state) come straight from the local MediaSession. Commands cross a binder to an
 * IMediaSessionHost. Each command method wraps a static helper in a lambda and passes it to
 * runOnHost, which checks the thread, invokes the host and hands any RemoteException to Browser.
 * Actions travel as enum ordinals, so the receiving host must decode them with the same
 * MediaSessionAction ordering.
 */
package com.norsavex.core.sdk;

import android.os.RemoteException;

import com.norsavex.core.shared.IMediaSessionHost;
import com.norsavex.core.shared.MediaSessionAction;
import com.norsavex.core.shared.MediaSessionImage;
import com.norsavex.core.shared.MediaSessionMetadata;

import java.util.List;
import java.util.Set;
import org.chromium.base.ThreadUtils;

public class MediaSessionController {
  /**
   * Lets each remote call be written as a lambda that may throw RemoteException, so the try/catch
   * exists only in runOnHost.
   */
  @FunctionalInterface
  private interface MediaSessionHostAction {
    void apply(IMediaSessionHost host) throws RemoteException;
  }

  private static void sendAction(MediaSessionAction action, IMediaSessionHost host)
      throws RemoteException {
    host.didReceiveAction(action.ordinal());
  }

  private static void resumeHost(IMediaSessionHost host) throws RemoteException {
    host.resume();
  }

  private static void seekHost(long offset, IMediaSessionHost host) throws RemoteException {
    host.seek(offset);
  }

  private static void seekToHost(long position, IMediaSessionHost host) throws RemoteException {
    host.seekTo(position);
  }

  private static void requestAudioFocusHost(IMediaSessionHost host) throws RemoteException {
    host.requestSystemAudioFocus();
  }

  /**
   * Every command goes through here. It enforces the UI thread before touching the binder, and on
   * RemoteException it hands the failure to Browser instead of throwing to the caller, so command
   * methods never throw RemoteException.
   */
  private void runOnHost(MediaSessionHostAction action) {
    ThreadUtils.checkUiThread();
    try {
      action.apply(host);
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteException(e);
    }
  }

  private final IMediaSessionHost host;

  private final MediaSession session;

  private static void stopHost(IMediaSessionHost host) throws RemoteException {
    host.stop();
  }

  private static void suspendHost(IMediaSessionHost host) throws RemoteException {
    host.suspend();
  }

  MediaSessionController(IMediaSessionHost h, MediaSession s) {
    ThreadUtils.checkUiThread();
    session = s;
    host = h;
  }

  /**
   * SEEK_TO is rejected because it needs a target position that an ordinal-only action cannot
   * carry; seekTo(long) sends it through its own host call.
   */
  public void didReceiveAction(MediaSessionAction action) {
    if (action == MediaSessionAction.SEEK_TO) {
      throw new IllegalArgumentException("The seek-to action is not allowed, use seekTo() instead.");
    }
    runOnHost(host -> sendAction(action, host));
  }

  /**
   * The getters only check the thread and delegate to the session; nothing goes over the binder,
   * so they cannot hit a RemoteException.
   */
  public Set<MediaSessionAction> getActions() {
    ThreadUtils.checkUiThread();
    return session.getActions();
  }

  public List<MediaSessionImage> getArtwork() {
    ThreadUtils.checkUiThread();
    return session.getArtwork();
  }

  public MediaSessionMetadata getMetadata() {
    ThreadUtils.checkUiThread();
    return session.getMetadata();
  }

  public boolean isControllable() {
    ThreadUtils.checkUiThread();
    return session.isControllable();
  }

  public boolean isPaused() {
    ThreadUtils.checkUiThread();
    return session.isPaused();
  }

  public void requestSystemAudioFocus() {
    runOnHost(host -> requestAudioFocusHost(host));
  }

  public void resume() {
    runOnHost(host -> resumeHost(host));
  }

  public void seek(long seekAmount) {
    runOnHost(host -> seekHost(seekAmount, host));
  }

  public void seekTo(long pos) {
    runOnHost(host -> seekToHost(pos, host));
  }

  public void stop() {
    runOnHost(host -> stopHost(host));
  }

  public void suspend() {
    runOnHost(host -> suspendHost(host));
  }
}
