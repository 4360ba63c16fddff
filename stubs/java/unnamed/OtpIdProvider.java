// Stands in for the platform's OTP id source (an id fused into the chip's one-time-programmable
// memory, read by vendor code that is not here). No OTP id can be read, so the id is empty, as
// the other providers answer when their id is unavailable.
package unnamed;

import android.content.Context;

public class OtpIdProvider implements UniqueIdProvider {
    @Override
    public String getUniqueId(Context context) {
        return "";
    }
}
