package com.norsavex.core.sdk.uva.media;

/**
 * onMarkerReached runs on the controller's Handler thread, from the 10 ms poll.
 */
interface AudioTrackControllerClient {

  /**
   * @brief  This callback function will be called when this AudioTrack has reached the
   * marker. This callback will be called only once after the marker is set by
   * setNotificationMarkerPosition()
   */
  public void onMarkerReached();
}
