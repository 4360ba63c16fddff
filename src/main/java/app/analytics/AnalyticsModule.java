/*
 * Builds the analytics objects: lists of lazily evaluated checks, the And/Or results folded from
 * them, the sender those results select, and the tracker and manager. The lists hold suppliers, so
 * no check runs until createAndCondition or createOrCondition folds them. createSender then picks
 * a logging, no-op or Firebase sender from those results, and createEventTracker pairs the chosen
 * sender with the saved sharing preference.
 */
package app.analytics;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norsavex.core.browser.util.DebugUtil;
import com.norsavex.core.browser.util.DeviceProfile;
import com.norsavex.core.browser.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class AnalyticsModule {

    static class AndCondition {
        private final boolean value;

        AndCondition(boolean value) {
            this.value = value;
        }

        boolean getValue() {
            return value;
        }
    }

    static class OrCondition {
        private final boolean value;

        OrCondition(boolean value) {
            this.value = value;
        }

        boolean getValue() {
            return value;
        }
    }

    static class ShareConditionList extends ArrayList<Supplier<Boolean>> {
    }

    static class SenderConditionList extends ArrayList<Supplier<Boolean>> {
    }

    /**
     * An empty or null list yields false, not true; && stops calling suppliers after the first one
     * that returns false.
     */
    private boolean allTrue(List<Supplier<Boolean>> conditions) {
        if (conditions == null || conditions.isEmpty()) {
            return false;
        }

        boolean result = true;
        for (int i = 0; i < conditions.size(); i++) {
            result = result && conditions.get(i).get();
        }

        return result;
    }

    /**
     * Also false for a null or empty list; || skips the remaining suppliers once one returns true.
     */
    private boolean anyTrue(List<Supplier<Boolean>> conditions) {
        if (conditions == null || conditions.isEmpty()) {
            return false;
        }

        boolean result = false;
        for (int i = 0; i < conditions.size(); i++) {
            result = result || conditions.get(i).get();
        }

        return result;
    }

    private static Boolean isSharingDisabled(Context context) {
        return !SystemUtils.isMainProcess(context);
    }

    private static Boolean isSharingEnabled(Context context) {
        return SystemUtils.isMainProcess(context);
    }

    public EventTracker createEventTracker(BrowserListener sender, Context context) {
        // The preference defaults to true when the key has never been written, so tracking starts
        // enabled.
        boolean isEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("share_browser_data", true);
        return new EventTracker(sender, context, isEnabled);
    }

    public BrowserListener createSender(Context context, AndCondition useLoggerAnalyticsSenderCondition,
                                        OrCondition useDummyAnalyticsSenderCondition) {
        BrowserListener browserListener;
        // The And result is checked first, so it wins even when the Or result is also true; the
        // Firebase sender is used only when both are false.
        if (useLoggerAnalyticsSenderCondition.getValue()) {
            Log.d("quarenex_AnalyticsModule", "Use LoggerAnalyticsSender");
            browserListener = new LoggerAnalyticsSender();
        } else if (useDummyAnalyticsSenderCondition.getValue()) {
            Log.d("quarenex_AnalyticsModule", "Use DummyAnalyticsSender");
            browserListener = new BrowserListener.DefaultBrowserListener();
        } else {
            Log.d("quarenex_AnalyticsModule", "Use DefaultSender");
            browserListener = new FirebaseAnalyticsSender(context);
        }

        return browserListener;
    }

    public AnalyticsManager createAnalyticsManager(Context context) {
        return new AnalyticsManager(context);
    }

    public OrCondition createOrCondition(SenderConditionList conditions) {
        return new OrCondition(anyTrue(conditions));
    }

    public AndCondition createAndCondition(ShareConditionList conditions) {
        return new AndCondition(allTrue(conditions));
    }

    /**
     * Any single true check makes the Or result true, e.g. running outside the main process is
     * enough on its own.
     */
    public SenderConditionList createSenderConditions(DebugUtil debugUtil, DeviceProfile deviceProfile, Context context) {
        SenderConditionList conditions = new SenderConditionList();
        conditions.add(debugUtil::isDebugFlagInstalled);
        conditions.add(() -> debugUtil.isMonkeyOrTestHarness());
        conditions.add(() -> isSharingDisabled(context));
        conditions.add(deviceProfile::isTellyManufacturer);

        return conditions;
    }

    /**
     * Both checks must hold for a true And result: the debug flag is installed and the code runs
     * in the main process.
     */
    public ShareConditionList createShareConditions(DebugUtil debugUtil, Context context) {
        ShareConditionList conditions = new ShareConditionList();
        conditions.add(debugUtil::isDebugFlagInstalled);
        conditions.add(() -> isSharingEnabled(context));

        return conditions;
    }
}
