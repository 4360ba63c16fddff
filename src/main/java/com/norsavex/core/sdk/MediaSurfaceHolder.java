/*
 * Minimal SurfaceHolder that lets code written against the Android callback API follow a Surface
 * supplied from elsewhere through setSurface. It keeps a list of callbacks and replays
 * surfaceDestroyed and surfaceCreated whenever the held surface changes. Drawing, sizing, format
 * and creation-state methods are not supported and throw UnsupportedOperationException. Callback
 * and surface access starts with the same ThreadUtils.c() call.
 */
package com.norsavex.core.sdk;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norsavex.core.shared.SurfaceUtils;

import java.util.ArrayList;
import java.util.Objects;

class MediaSurfaceHolder implements SurfaceHolder {
  /**
   * Shared counter read and incremented without synchronization; each holder takes the next value,
   * so the first gets 0 and the second 1.
   */
  private static long nextId = 0;

  private final long instanceId;

  private final ArrayList<Callback> callbacks;

  private Surface surface;

  public MediaSurfaceHolder() {
    callbacks = new ArrayList<>();
    instanceId = nextId++;
  }

  /**
   * A callback added while a surface is already held gets surfaceCreated through a task passed to
   * ThreadUtils.a rather than inside this call.
   */
  @Override
  public void addCallback(Callback cb) {
    org.chromium.base.ThreadUtils.c();
    callbacks.add(cb);
    if (Objects.nonNull(surface)) {
      org.chromium.base.ThreadUtils.a(() -> notifyCreated(cb));
    }
  }

  public long getId() {
    return instanceId;
  }

  @Override
  public Surface getSurface() {
    org.chromium.base.ThreadUtils.c();
    return surface;
  }

  @Override
  public Canvas lockCanvas() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Canvas lockCanvas(Rect rect) {
    throw new UnsupportedOperationException();
  }

  private void notifyCreated(Callback cb) {
    cb.surfaceCreated(this);
  }

  @Override
  public Rect getSurfaceFrame() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isCreating() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeCallback(Callback cb) {
    org.chromium.base.ThreadUtils.c();
    callbacks.remove(cb);
  }

  @Override
  public void setFixedSize(int width, int height) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setFormat(int format) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setKeepScreenOn(boolean keepScreenOn) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setSizeFromLayout() {
    throw new UnsupportedOperationException();
  }

  /**
   * SurfaceUtils.equals decides whether anything changed, and an equal surface fires no callback.
   * Switching from A to B sends surfaceDestroyed while A is still held, then surfaceCreated once B
   * is stored. Setting null after A sends only surfaceDestroyed.
   */
  public void setSurface(Surface surface) {
    org.chromium.base.ThreadUtils.c();
    if (!SurfaceUtils.equals(surface, this.surface)) {
      if (Objects.nonNull(this.surface)) {
        for (Callback cb : callbacks) {
          cb.surfaceDestroyed(this);
        }
      }
      this.surface = surface;
      if (Objects.nonNull(surface)) {
        for (Callback cb : callbacks) {
          cb.surfaceCreated(this);
        }
      }
    }
  }

  @Override
  public void setType(int type) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void unlockCanvasAndPost(Canvas canvas) {
    throw new UnsupportedOperationException();
  }
}
