/*
 * KeyEvent copy whose no-argument getUnicodeChar() returns a caller-supplied code point instead of
 * one derived from the key.
 */
package com.norsavex.core.sdk;

import android.view.KeyEvent;

class OmiKeyEvent extends KeyEvent {
  private final int unicodeChar;

  public OmiKeyEvent(KeyEvent event, int unicodeChar) {
    super(event);
    this.unicodeChar = unicodeChar;
  }

  @Override
  public int getUnicodeChar() {
    return unicodeChar;
  }
}
