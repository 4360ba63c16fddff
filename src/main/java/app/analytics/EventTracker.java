/*
 * Turns browser actions into analytics events and user properties and hands them to a
 * BrowserListener sender. Every public method other than setEnabled builds an optional Bundle and
 * goes through logEvent, setUserProperty or removeUserProperty, and each of those drops the call
 * while tracking is disabled, so setEnabled silences all output at once and also notifies the
 * sender. URLs are reduced to their host before sending, and a URL that fails that reduction
 * suppresses the whole event. Within this class only logAppFlavor reads the injected device
 * profile.
 */
package app.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.norsavex.core.browser.BaseApp;
import com.norsavex.core.browser.util.DeviceProfile;
import com.norsavex.core.browser.util.SystemUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventTracker {

    /**
     * Gate checked by every send path; changed only through setEnabled so the sender stays in step
     * with it.
     */
    private boolean enabled;
    private BrowserListener sender;
    /**
     * Public so the injector can assign it; set during construction by the app component.
     */
    public DeviceProfile appInfo;
    private Context context;

    public EventTracker(BrowserListener platformApi, Context context, boolean enabled) {
        // Injection runs first, and sender must be assigned before setEnabled, which calls
        // sender.onEnabledChanged.
        BaseApp.getAppComponent(context).injectEventTracker(this);
        this.sender = platformApi;
        this.context = context;
        setEnabled(enabled);
    }

    /**
     * Removal is sent as onMessage with the property name; the Firebase sender turns that into
     * clearing the property.
     */
    private void removeUserProperty(String property) {
        if (!enabled) {
            return;
        }

        sender.onMessage(property);
    }

    private void setUserProperty(String property, String value) {
        if (!enabled) {
            return;
        }

        sender.onProperty(property, value);
    }

    private String stripStringResPrefix(String str) {
        return str.replaceFirst("@string/", "");
    }

    /**
     * Reduces a URL to a short host name, or throws MalformedURLException for anything that must
     * not be reported.
     */
    private String extractHost(String webPath) throws MalformedURLException {

        // The URL constructor itself throws for unparsable input or an unknown protocol; the check
        // below also rejects known non-web protocols such as file or ftp, and any URL carrying
        // user info.
        URL url = new URL(webPath);
        boolean noProtocol = !(url.getProtocol().equals("http") || url.getProtocol().equals("https"));
        boolean hasUserInfo = url.getUserInfo() != null;
        if (noProtocol || hasUserInfo) {
            throw new MalformedURLException();
        }

        String hostName = url.getHost();
        Matcher matcher = Pattern.compile("^www\\d?\\.").matcher(hostName);
        if (matcher.find()) {
            hostName = hostName.replace(matcher.group(0), "");
        }

        // Caps the reported host at 100 characters; longer hosts keep only their first 100.
        if (hostName.length() > 100) {
            hostName = hostName.substring(0, 100);
        }

        return hostName;
    }

    /**
     * Shared by the TOS and sharing-page prompts: both send the agreement result and entry point
     * as lowercased names.
     */
    private void logAgreement(String eventName, AgreementResult agreementResult, EntryPoint entryPoint) {
        Bundle params = new Bundle();
        params.putString("agreement_result", agreementResult.toString());
        params.putString("entry_point", entryPoint.toString());
        logEvent(eventName, params);
    }

    /**
     * A null bundle is allowed and is passed to the sender unchanged, for events without
     * parameters.
     */
    private void logEvent(String name, Bundle bundle) {
        if (!enabled) {
            return;
        }

        sender.onEvent(name, bundle);
    }

    public void logScreenView(ScreenName screenName) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName.toString());
        logEvent("screen_view", params);
    }

    public void logSearch(String searchedStrings) {
        Bundle params = new Bundle();
        params.putString("searched_strings", searchedStrings);
        logEvent("search_strings_in_address_bar", params);
    }

    public void logSettings() {
        // Sent with a null bundle; the logging sender prints it as Params: NULL.
        logEvent("settings", null);
    }

    public void logSharingPageShown(AgreementResult agreementResult, EntryPoint entryPoint) {
        logAgreement("sharing_page_shown", agreementResult, entryPoint);
    }

    public void logReportDialog(ReportSubmitResult reportSubmitResult) {
        Bundle params = new Bundle();
        params.putString("report_issue_dialog_exit_point", reportSubmitResult.toString());
        logEvent("show_user_report_dialog", params);
    }

    public void logTileSelected(String url, String shelfType, int columnId, int rowId, MediaType mediaType) {
        Bundle params = new Bundle();

        String host;
        try {
            host = extractHost(url);
        } catch (MalformedURLException e) {
            return;
        }

        params.putString("link_url", host);
        params.putString("shelf_type", stripStringResPrefix(shelfType));
        params.putInt("pos_col", columnId);
        params.putInt("pos_row", rowId);
        params.putString("media_type", mediaType.toString());
        logEvent("tile_selected", params);
    }

    public void logTosShown(AgreementResult agreementResult, EntryPoint entryPoint) {
        logAgreement("tos_shown", agreementResult, entryPoint);
    }

    public void logUserReportIssue(Bundle bundle) {
        logEvent("user_report_issue", bundle);
    }

    public void logZoom(int zoomLevel, EntryPoint entryPoint) {
        Bundle params = new Bundle();
        params.putInt("zoom_level", zoomLevel);
        params.putString("entry_point", entryPoint.toString());
        logEvent("zoom", params);
    }

    public void removeDaid() {
        removeUserProperty("vewd_daid");
    }

    /**
     * The flag is updated before the sender is notified; the sender hears every call, even one
     * that repeats the current value.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        sender.onEnabledChanged(enabled);
    }

    public void logAppFlavor() {
        // isSupported true selects the non-generic flavor, false the generic one; appInfo must
        // already be injected.
        setUserProperty("app_flavor", (appInfo.isSupported() ? AvbFlavor.SONY_AVB : AvbFlavor.GENERIC_AVB).toString());
    }

    public void logBuildBrand() {
        // Build constants describe the device; like every user property they are dropped while
        // tracking is disabled, and setEnabled does not resend them later.
        setUserProperty("build_brand", Build.BRAND);
    }

    public void logBuildDevice() {
        setUserProperty("build_device", Build.DEVICE);
    }

    public void logBuildManufacturer() {
        setUserProperty("build_manufacturer", Build.MANUFACTURER);
    }

    public void logBuildModel() {
        setUserProperty("build_model", Build.MODEL);
    }

    public void logBuildProduct() {
        setUserProperty("build_product", Build.PRODUCT);
    }

    /**
     * The value is a fixed literal, not read from the running build.
     */
    public void logVewdSdkErpNumber() {
        setUserProperty("vewd_sdk_erp_number", "9106403");
    }

    /**
     * The count is sent as its decimal string, e.g. 12 becomes "12".
     */
    public void logFavoriteNumber(int number) {
        setUserProperty("favorite_number", String.valueOf(number));
    }

    public void logTalkback() {
        // TalkBack state is checked at call time through SystemUtils and sent as "talkback_on" or
        // "talkback_off".
        setUserProperty("talkback", (SystemUtils.isTalkBackEnabled(context) ? TalkbackState.TALKBACK_ON : TalkbackState.TALKBACK_OFF).toString());
    }

    public void logVewdCoreVersion() {
        setUserProperty("vewd_core_version", "4.25/arm");
    }

    public void logAddToFavorites(EntryPoint entryPoint) {
        Bundle params = new Bundle();
        params.putString("entry_point", entryPoint.toString());
        logEvent("add_to_favorites", params);
    }

    public void logBrowserExit(ExitPoint exitPoint) {
        Bundle params = new Bundle();
        params.putString("exit_dialog_entry_point", exitPoint.toString());
        logEvent("browser_exit", params);
    }

    public void logBrowserInstall(InstallResult installResult) {
        Bundle params = new Bundle();
        params.putString("install_result", installResult.toString());
        logEvent("browser_install", params);
    }

    public void logVoiceSearch() {
        logEvent("browser_voice_search", null);
    }

    public void logChannelDown() {
        logEvent("channel_down", null);
    }

    public void logChannelUp() {
        logEvent("channel_up", null);
    }

    public void logClearHistory() {
        logEvent("clear_history", null);
    }

    public void logClearPrivateData() {
        logEvent("clear_private_data", null);
    }

    public void logClearTextButton() {
        logEvent("clear_text_button", null);
    }

    public void logDeleteTile(ShelfType shelfType) {
        Bundle params = new Bundle();
        params.putString("shelf_type", shelfType.toString());
        logEvent("delete_tile", params);
    }

    public void logDragModeOff() {
        logEvent("drag_mode_off", null);
    }

    public void logDragModeOn() {
        logEvent("drag_mode_on", null);
    }

    public void logEditTile() {
        logEvent("edit_tile", null);
    }

    public void logMediaFullScreen() {
        logEvent("media_full_screen", null);
    }

    /**
     * Each of the four TrackingSettings flags becomes one boolean parameter of a single event.
     */
    public void logMigration(TrackingSettings settings) {
        Bundle params = new Bundle();
        params.putBoolean("copy_data", settings.getCopyData());
        params.putBoolean("copy_data_between_apps", settings.getCopyDataBetweenApps());
        params.putBoolean("copy_data_between_contexts", settings.getCopyDataBetweenContexts());
        params.putBoolean("copy_favorites", settings.getCopyFavorites());
        logEvent("migration_from_bui", params);
    }

    public void logMoveTile() {
        logEvent("move_tile", null);
    }

    public void logNewPrivateTab(EntryPoint entryPoint) {
        Bundle params = new Bundle();
        params.putString("entry_point", entryPoint.toString());
        logEvent("new_private_tab", params);
    }

    public void logNewTab(EntryPoint entryPoint) {
        Bundle params = new Bundle();
        params.putString("entry_point", entryPoint.toString());
        logEvent("new_tab", params);
    }

    public void logPageView(String url) {
        Bundle params = new Bundle();

        String host;
        try {
            host = extractHost(url);
        } catch (MalformedURLException e) {
            return;
        }

        params.putString("link_url", host);
        logEvent("page_view", params);
    }

    public void logPanModeOff() {
        logEvent("pan_mode_off", null);
    }

    public void logPanModeOn() {
        logEvent("pan_mode_on", null);
    }

    public void logRemoveFromFavorites(EntryPoint entryPoint) {
        Bundle params = new Bundle();
        params.putString("entry_point", entryPoint.toString());
        logEvent("remove_from_favorites", params);
    }

    /**
     * Four migration flags carried between components as a Parcel, one byte per flag.
     */
    public static class TrackingSettings implements Parcelable {

        private boolean copyData;
        private boolean copyDataBetweenApps;
        private boolean copyDataBetweenContexts;
        private boolean copyFavorites;

        /**
         * Reads bytes in the same order writeToParcel writes them; reordering either side would
         * swap flags. Any nonzero byte counts as true.
         */
        protected TrackingSettings(Parcel in) {
            copyData = in.readByte() != 0;
            copyDataBetweenApps = in.readByte() != 0;
            copyDataBetweenContexts = in.readByte() != 0;
            copyFavorites = in.readByte() != 0;
        }

        /**
         * The no-arg constructor starts with all flags false, to be filled through the setters.
         */
        public TrackingSettings() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (copyData ? 1 : 0));
            dest.writeByte((byte) (copyDataBetweenApps ? 1 : 0));
            dest.writeByte((byte) (copyDataBetweenContexts ? 1 : 0));
            dest.writeByte((byte) (copyFavorites ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // 0 because the object holds no file descriptors.
            return 0;
        }

        /**
         * Required by Parcelable to rebuild instances from a Parcel and to allocate arrays of
         * them.
         */
        public static final Creator<TrackingSettings> CREATOR = new Creator<TrackingSettings>() {
            @Override
            public TrackingSettings createFromParcel(Parcel in) {
                return new TrackingSettings(in);
            }

            @Override
            public TrackingSettings[] newArray(int size) {
                return new TrackingSettings[size];
            }
        };

        public boolean getCopyData() {
            return copyData;
        }

        public boolean getCopyDataBetweenApps() {
            return copyDataBetweenApps;
        }

        public boolean getCopyDataBetweenContexts() {
            return copyDataBetweenContexts;
        }

        public boolean getCopyFavorites() {
            return copyFavorites;
        }

        public void setCopyData(boolean copyData) {
            this.copyData = copyData;
        }

        public void setCopyDataBetweenApps(boolean copyDataBetweenApps) {
            this.copyDataBetweenApps = copyDataBetweenApps;
        }

        public void setCopyDataBetweenContexts(boolean copyDataBetweenContexts) {
            this.copyDataBetweenContexts = copyDataBetweenContexts;
        }

        public void setCopyFavorites(boolean copyFavorites) {
            this.copyFavorites = copyFavorites;
        }
    }
}
