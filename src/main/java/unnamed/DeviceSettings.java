package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.norsavex.core.browser.R;
import com.norsavex.core.browser.util.SystemUtils;

/**
 *  Stores and retrieves settings in the default shared preferences.
 */
public class DeviceSettings {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private DevicePropertiesProvider deviceProperties;

    public DeviceSettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is shared by every setter. apply() updates memory at once and writes to disk
        // in the background.
        editor = prefs.edit();

        // Reads the device list from the assets while this object is being constructed.
        deviceProperties = new DevicePropertiesProvider(context);
    }

    /**
     * Removes a setting based on the specified key.
     */
    private void removeSetting(String key) {
        // Once the key is gone, each getter returns its own default again.
        editor.remove(key);
        editor.apply();
    }

    /**
     * Removes the override, so the system's model is returned again.
     */
    public void clearDeviceModelOverride() {
        removeSetting("device_model_override");
    }

    /**
     * Set to the default state (disabled)
     */
    public void clearDpadNavigationStatus() {
        removeSetting("dpad_navigation_status");
    }

    /**
     * Removes the override, so the system's manufacturer is returned again.
     */
    public void clearManufacturerOverride() {
        removeSetting("manufacturer_override");
    }

    /**
     * Set to default (disabled).
     */
    public void clearQaLogEnabled() {
        removeSetting("qa_log_enabled");
    }

    /**
     * Set to default value(enabled).
     */
    public void clearSaveRestoreTabs() {
        removeSetting("save_restore_tabs_enabled");
    }

    /**
     * Set to the default value, which depends on the device.
     */
    public void clearTexViewVideos() {
        removeSetting("tex_view_videos_enabled");
    }

    /**
     * Set to default value(enabled).
     */
    public void clearTexViewWebview() {
        removeSetting("tex_view_webview_enabled");
    }

    public String getDeviceModelOverride() {
        // With no override stored, the system's Build.MODEL is returned.
        return prefs.getString("device_model_override", Build.MODEL);
    }

    public DpadNavigationMode getDpadNavigationStatus() {
        DpadNavigationMode defaultDpadMode = DpadNavigationMode.DISABLED;
        // valueOf throws IllegalArgumentException if the stored string is not a constant name. The
        // setter stores toString(), which here is the constant's name.
        return DpadNavigationMode.valueOf(prefs.getString("dpad_navigation_status",
                defaultDpadMode.toString()));
    }

    public boolean isExptModeEnabled() {
        return prefs.getBoolean("expt_mode_enabled", false);
    }

    public String getManufacturerOverride() {
        return prefs.getString("manufacturer_override", Build.MANUFACTURER);
    }

    public DevicePropertiesProvider.ManufacturerModelList getManufacturerModels() {
        return deviceProperties.getManufacturerModels();
    }

    /**
     * Default: disabled.
     */
    public boolean isQaLogEnabled() {
        return prefs.getBoolean("qa_log_enabled", false);
    }

    /**
     * Default: enabled.
     */
    public boolean isSaveRestoreTabsEnabled() {
        return prefs.getBoolean("save_restore_tabs_enabled", true);
    }

    public boolean isTexViewVideosEnabled() {
        // The default is enabled unless SystemUtils.isSonyDevice() returns true.
        return prefs.getBoolean("tex_view_videos_enabled", !SystemUtils.isSonyDevice());
    }

    public boolean isTexViewWebviewEnabled() {
        return prefs.getBoolean("tex_view_webview_enabled", true);
    }

    /**
     * @param model device model
     */
    public void setDeviceModelOverride(String model) {
        editor.putString("device_model_override", model);
        editor.apply();
    }

    /**
     * @param manufacturer device manufacturer.
     */
    public void setManufacturerOverride(String manufacturer) {
        editor.putString("manufacturer_override", manufacturer);
        editor.apply();
    }

    public void setDpadNavigationStatus(DpadNavigationMode dpadMode) {
        // Stores the constant's name so the getter can map it back. A null mode throws
        // NullPointerException.
        editor.putString("dpad_navigation_status", dpadMode.toString());
        editor.apply();
    }

    public void setExptModeEnabled(boolean enabled) {
        editor.putBoolean("expt_mode_enabled", enabled);
        editor.apply();
    }

    /**
     * @param enabled whether or not to write QA information to the logs.
     */
    public void setQaLogEnabled(boolean enabled) {
        editor.putBoolean("qa_log_enabled", enabled);
        editor.apply();
    }

    /**
     * @param enabled whether or not to save and restore tabs.
     */
    public void setSaveRestoreTabsEnabled(boolean enabled) {
        editor.putBoolean("save_restore_tabs_enabled", enabled);
        editor.apply();
    }

    public void setTexViewVideos(boolean enabled) {
        editor.putBoolean("tex_view_videos_enabled", enabled);
        editor.apply();
    }

    public void setTexViewWebview(boolean enabled) {
        editor.putBoolean("tex_view_webview_enabled", enabled);
        editor.apply();
    }

    /**
     * Each mode carries its resource id from R.id.
     */
    public enum DpadNavigationMode {
        DISABLED(R.id.switch_dpad_navigation_disabled),
        AUTO_ENABLED(R.id.switch_dpad_navigation_auto_enabled),
        ALWAYS_ENABLED(R.id.switch_dpad_navigation_always_enabled);

        private final int mResId;

        DpadNavigationMode(int mResId) {
            this.mResId = mResId;
        }

        public int getResId() {
            return mResId;
        }
    }
}
