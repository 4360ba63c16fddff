/*
 * Calls the Java helpers that the native engine normally calls, through shadow-made backends and
 * bridges, and checks what they hand back. setUp fills AppContextHolder before any helper runs.
 * One test registers a leanback launcher activity on a TV-mode device and waits for the
 * installed-apps JSON. Two tests install the device agent package, with and without its id
 * provider, and read ids through IdProviderProxy.
 */
package com.norsavex.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;

import com.norsavex.core.sdk.id_provider_proxy.DacApkDetector;
import com.norsavex.core.sdk.id_provider_proxy.IdCollection;
import com.norsavex.core.sdk.id_provider_proxy.IdProviderProxy;
import com.norsavex.dac.DacIdProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUIModeManager;

import unnamed.AppContextHolder;
import unnamed.IdProviderContract;

/** The Java helpers that the engine calls, with the test in the engine's place. */
@RunWith(RobolectricTestRunner.class)
public class EngineCalledHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // As the browser process's start-up does before the engine runs.
        AppContextHolder.initApplicationContext(app);
    }

    /**
     * The device reports television mode, and one activity carries a MAIN filter with the leanback
     * launcher category.
     */
    @Test
    public void installedTvAppsAreReportedToTheEngineAsJson() throws Exception {
        ((ShadowUIModeManager) Shadow.extract(app.getSystemService(UiModeManager.class)))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        ComponentName player = new ComponentName("tv.example.player", "tv.example.player.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, launcher);

        ShadowOttApiGeneralBackendAndroid.Backend backend = ShadowOttApiGeneralBackendAndroid.create();
        // The returned id names the request; the JSON answer arrives later in installedApps under
        // that id, so the loop pumps the main looper until it appears or 500 rounds pass.
        long callback = backend.requestInstalledApps();
        for (int i = 0; i < 500 && !backend.installedApps.containsKey(callback); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        JSONArray apps = new JSONArray(backend.installedApps.get(callback));
        JSONObject found = null;
        // Other installed apps may be listed too, so the entry is found by package name; if it is
        // missing, found stays null and the next line throws.
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("package_name").equals("tv.example.player"))
                found = apps.getJSONObject(i);
        }
        assertEquals("tv.example.player.Main", found.getString("class_name"));
    }

    @Test
    public void idsAreReadFromTheDeviceAgentApp() throws Exception {
        // Installing grants the permissions that the manifest asks for, as the platform does.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        PackageInfo dac = new PackageInfo();
        dac.packageName = "com.norsavex.dac";
        shadowOf(app.getPackageManager()).installPackage(dac);
        // Registers the agent's id provider at the contract's authority, so the writes below and
        // the proxy's reads reach it.
        Robolectric.setupContentProvider(DacIdProvider.class, IdProviderContract.AUTHORITY);
        String[][] agentIds = {{"ifa", "5f2b9c1e-0000-4000-8000-000000000001"}, {"daid", "daid-7"},
                {"sdid", "sdid-9"}, {"hardware_id", "hw-3"}, {"opt_out_ad_tracking", "true"}};
        for (String[] id : agentIds) {
            ContentValues value = new ContentValues();
            value.put("value", id[1]);
            // Each id is written to its own URI under the "value" key.
            app.getContentResolver().update(IdProviderContract.valueUri(id[0]), value, null, null);
        }

        // True here because the agent package is installed.
        assertTrue(DacApkDetector.canUseStandaloneDac());
        // The same handle, 1, is passed to notifiedIds below to read what the engine was told.
        IdProviderProxy proxy = ShadowUnsafeBridge.createIdProviderProxy(1);
        IdCollection ids = proxy.getIdCollection();

        assertEquals("5f2b9c1e-0000-4000-8000-000000000001", ids.getIfa());
        assertEquals("daid-7", ids.getDaid());
        assertEquals("sdid-9", ids.getSdid());
        assertEquals("hw-3", ids.getHwid());
        assertTrue(ids.getOptOut());

        // Changes made through the SDK reach the engine, which reads the ids again.
        assertTrue(proxy.setOptOutAdTracking(false) && proxy.resetIFA());
        // Delivers the change notification that makes the engine read the ids again.
        shadowOf(Looper.getMainLooper()).idle();
        IdCollection notified = ShadowUnsafeBridge.notifiedIds(1);
        assertFalse(notified.getOptOut());
        // The reset produced a new IFA.
        assertNotEquals(ids.getIfa(), notified.getIfa());
    }

    @Test
    public void idsAreMissingWhenTheDeviceAgentAppHasNoIdProvider() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        PackageInfo dac = new PackageInfo();
        dac.packageName = "com.norsavex.dac";
        shadowOf(app.getPackageManager()).installPackage(dac);

        // The package alone is enough for this check, although no provider answers.
        assertTrue(DacApkDetector.canUseStandaloneDac());
        IdProviderProxy proxy = ShadowUnsafeBridge.createIdProviderProxy(1);
        // Without a provider, no ids come back and a reset reports failure.
        assertNull(proxy.getIdCollection());
        assertFalse(proxy.resetIFA());
    }
}
