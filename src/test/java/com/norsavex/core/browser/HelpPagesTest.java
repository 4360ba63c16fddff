/*
 * Checks the help pages that the app copies into its files dir. On a first start past terms and
 * setup, the help page opens in the current tab, with its stylesheet and images copied beside it.
 * Opening help again from the menu adds a tab with the same page and leaves the copy untouched.
 * Setting the stored help_page_version to 0 makes the next open copy the pages again.
 */
package com.norsavex.core.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.norsavex.core.sdk.ShadowBrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import eula.EulaPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshBrowserApp.class, shadows = ShadowBrowserProcess.class)
public class HelpPagesTest {
    @Test
    public void theHelpPagesAreCopiedOncePerVersion() throws Exception {
        // Bound inside the test rather than in a Before method, as there is only one test.
        AppStart.bindBrowserService();
        // first_run is left unset, unlike the second-start tests, so this start still counts as a
        // first run while the terms and setup screens are skipped.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("accepted_tos_version", 3).apply();
        new EulaPrefs(RuntimeEnvironment.getApplication()).setSetupCompleted(true);

        // A first run opens the help page in a tab of its own.
        BrowserActivity activity = AppStart.start(new Intent(Intent.ACTION_MAIN)).get();
        BrowserFragment2 browser = AppStart.awaitBrowser(activity);
        File help = new File(activity.getFilesDir(), "help");
        File page = new File(help, "en-us/help.html");
        assertEquals("file://" + page.getPath(), AppStart.currentTab(browser).getUrl());
        assertTrue(new File(help, "avbstyle.css").isFile());
        assertTrue(new File(help, "help_files/remote.svg").isFile());

        // The appended marker only survives if the page is not copied again, so it shows whether
        // help was recopied.
        Files.write(page.toPath(), "<!-- seen -->".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        int tabs = AppStart.tabs(browser).size();
        openHelp(activity);
        // Opening help adds a new tab instead of reusing the one already showing it.
        assertEquals(tabs + 1, AppStart.tabs(browser).size());
        assertEquals("file://" + page.getPath(), AppStart.currentTab(browser).getUrl());
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).endsWith("<!-- seen -->"));

        // Help copied by an older version is replaced.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("help_page_version", 0).apply();
        // With the stored version at 0, the next open recopies the pages, so the marker is
        // replaced by the page's own ending.
        openHelp(activity);
        // trim drops any trailing whitespace after the closing tag.
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).trim().endsWith("</html>"));
    }

    /** Menu, About, Help. */
    private static void openHelp(BrowserActivity activity) {
        // openMainMenu clicks the three dots and forces the drawer open without animation, so the
        // About button can be found.
        AppStart.openMainMenu(activity);
        // Idling after each click lets the screen it opens appear before the next button is looked
        // up.
        for (int id : new int[] {R.id.main_menu_button_about, R.id.button_about_help}) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
