// Stand-in for Chromium's org.chromium.base.FeatureMap (engine Java API, not served by a registry),
// under the name the code writes: asks the engine's feature map, whose native pointer getDefault()
// gives, whether a feature is on. Natives lists the calls FeatureMapNativesImpl forwards.
package unnamed;

public abstract class FlagStore {
    interface Natives {
        boolean isEnabled(long featureMap, String featureName);

        boolean isEnabledWithValue(long featureMap, String featureName, String paramName, boolean defaultValue);
    }

    protected abstract long getDefault();

    public boolean check(String featureName) {
        return FeatureMapNativesImpl.getInstance().isEnabled(getDefault(), featureName);
    }
}
