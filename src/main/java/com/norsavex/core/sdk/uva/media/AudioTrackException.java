/*
 * Checked exception for audio track failures, with or without a cause.
 */
package com.norsavex.core.sdk.uva.media;

public class AudioTrackException extends Exception {
  public AudioTrackException(String message, Exception cause) {
    super(message, cause);
  }

  public AudioTrackException(String message) {
    super(message);
  }
}
