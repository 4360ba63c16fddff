package unnamed;

import android.content.Context;

/**
 * One source of the device's unique id.
 */
public interface UniqueIdProvider {
    String getUniqueId(Context context);
}
