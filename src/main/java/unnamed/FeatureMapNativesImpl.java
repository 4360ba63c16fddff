/*
 * Implements FlagStore.Natives by forwarding feature queries, each taking a long featureMap and a
 * feature name, to static UnsafeBridge calls.
 */
package unnamed;

class FeatureMapNativesImpl implements FlagStore.Natives {
    public static final TestMocker NO_OP_HOOK = new TestMocker() {
    };
    private static FlagStore.Natives nativesOverride;

    @Override
    public boolean isEnabledWithValue(long featureMap, String featureName, String paramName, boolean defaultValue) {
        return UnsafeBridge.checkNamedPair(featureMap, featureName, paramName, defaultValue);
    }

    @Override
    public boolean isEnabled(long featureMap, String featureName) {
        return UnsafeBridge.checkNamed(featureMap, featureName);
    }

    /**
     * With UnsafeBridge.DEBUG set, a non-null nativesOverride wins; if none is set and TRACE is
     * also set, the call throws instead of falling through. Otherwise it checks that the native
     * library is loaded and returns a new instance on every call.
     */
    public static FlagStore.Natives getInstance() {
        if (UnsafeBridge.DEBUG) {
            if (nativesOverride != null) {
                return nativesOverride;
            }
            if (UnsafeBridge.TRACE) {
                throw new UnsupportedOperationException("No mock found for the native implementation of FlagStore.Natives. The current configuration requires implementations be mocked.");
            }
        }
        NativeLibraryStatus.checkLoaded();
        return new FeatureMapNativesImpl();
    }
}
