// Stand-in for Chromium's DexFixer (engine Java API, not served by a registry), in the package the
// SDK names it with its DexFixerReason. It repairs the APK's dex files after an Android 8.1 update;
// no such repair is needed on this host.
package com.norsavex.core.sdk;

public class DexFixer {
    public static void fixDexIfNeeded() {
    }
}
