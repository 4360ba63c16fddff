/*
 * A singleton FlagStore whose isEnabled calls check on the single instance. Its default value
 * comes from the provider held by ValueProviderHolder, fetched again on every getDefault call.
 */
package unnamed;

public class FeatureFlags extends FlagStore {
    private static final FeatureFlags INSTANCE = new FeatureFlags();

    private FeatureFlags() { }

    public static boolean isEnabled(String name) {
        return FeatureFlags.getInstance().check(name);
    }

    public static FeatureFlags getInstance() {
        return INSTANCE;
    }

    @Override
    protected long getDefault() {
        return ValueProviderHolder.getProvider().get();
    }

    public interface ValueProvider {
        long get();
    }
}
