/*
 * Chooses and builds a UniqueIdProvider, either from a numeric source or, when the source is -1,
 * from a name read from the unique_id_type string resource. Both paths map to the same four
 * providers and log the choice. Each returns null after Log.wtf for a value it does not recognize,
 * so callers must handle null.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.norsavex.dac.R;

/**
 * Creates the unique id provider for the configured id source.
 */
public abstract class UniqueIdProviderFactory {
    private static final String TAG = "quarenex_UniqueIdProviderFactory";

    // Id sources: 3 IMEI, 2 MAC_ADDRESS, 1 OTP_ID, 0 SSAID.
    private static UniqueIdProvider createByIdSource(int uniqueIdSource) {
        // For example, 2 gives a MacAddressIdProvider, while a value outside 0 to 3, such as 5, is
        // logged and yields null.
        if (uniqueIdSource == 3) {
            Log.i(TAG, "Using Unique Id: IMEI");
            return new ImeiProvider();
        } else if (uniqueIdSource == 2) {
            Log.i(TAG, "Using Unique Id: MAC_ADDRESS");
            return new MacAddressIdProvider();
        } else if (uniqueIdSource == 1) {
            Log.i(TAG, "Using Unique Id: OTP_ID");
            return new OtpIdProvider();
        } else if (uniqueIdSource == 0) {
            Log.i(TAG, "Using Unique Id: SSAID");
            return new SsaidProvider();
        } else {
            Log.wtf(TAG, "Unsupported Unique Id. Id source: " + uniqueIdSource);
            return null;
        }
    }

    private static UniqueIdProvider createByName(String uniqueIdName) {
        // The name is logged before it is checked, so an unsupported name is logged twice.
        Log.i(TAG, "Using Unique Id: " + uniqueIdName);
        // Names are matched exactly and case-sensitively, so "imei" is unsupported and yields
        // null.
        if (uniqueIdName.equals("IMEI")) {
            return new ImeiProvider();
        } else if (uniqueIdName.equals("MAC_ADDRESS")) {
            return new MacAddressIdProvider();
        } else if (uniqueIdName.equals("OTP_ID")) {
            return new OtpIdProvider();
        } else if (uniqueIdName.equals("SSAID")) {
            return new SsaidProvider();
        } else {
            Log.wtf(TAG, "Unsupported Unique Id: " + uniqueIdName);
            return null;
        }
    }

    // A source of -1 means the type is read from the resources.
    public static UniqueIdProvider create(Context context, int uniqueIdSource) {
        // Only -1 reads the resource. Any other negative value goes to createByIdSource and yields
        // null.
        if (uniqueIdSource != -1) {
            return createByIdSource(uniqueIdSource);
        } else {
            String uniqueIdName = context.getString(R.string.unique_id_type);
            return createByName(uniqueIdName);
        }
    }
}
