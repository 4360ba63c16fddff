package unnamed;

import android.content.ComponentName;

/**
 * Components of the device agent app (com.norsavex.dac) that are addressed directly.
 */
public class DacComponents {
    public static final ComponentName UPLOAD_RECEIVER =
            new ComponentName("com.norsavex.dac", "com.norsavex.dac.UploadAttributesReceiver");
}
