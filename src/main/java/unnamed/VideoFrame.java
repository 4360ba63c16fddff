/*
 * A video frame exposed as a Bitmap together with its bounds, timestamp, key-frame flag and
 * metadata.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface VideoFrame {
    Bitmap getBitmap();

    Rect getBounds();

    long getTimestamp();

    boolean isKeyFrame();

    FrameMetadata getMetadata();
}
