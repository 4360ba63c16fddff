package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The one root asset that the filesystem install copies, when the APK has it, to a fixed file
 * under the app's files directory.
 */
public class OptionalAsset {
    private static final String ASSET_NAME = "optional_asset";

    public static String getAssetName() {
        return ASSET_NAME;
    }

    public static File getTargetFile(Context context) {
        return new File(context.getFilesDir(), ASSET_NAME);
    }
}
