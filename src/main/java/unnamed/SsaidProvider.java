package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * Supplies the SSAID (Settings.Secure.ANDROID_ID) as the unique id.
 */
public class SsaidProvider implements UniqueIdProvider {
    @Override
    public String getUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
