/*
 * Handles the answer to the terms screen. Every answer is logged with its entry point first. From
 * the menu nothing is stored and the fragment pops itself. On first run a decline logs the install
 * result and closes the activity, and an accept saves the terms version and replaces this screen
 * with the next one.
 */
package app.eula;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norsavex.core.browser.BrowserActivity;
import com.norsavex.core.browser.BrowserFragment2;
import com.norsavex.core.browser.R;

import app.analytics.AgreementResult;
import app.analytics.EntryPoint;
import app.analytics.EventTracker;
import app.analytics.InstallResult;

/**
 * The terms screen. On first run accepting stores the terms version and moves on to setup, and
 * declining leaves the app. Opened from the About menu it sits over the browser and pops itself.
 */
public class TermsOfServiceFragment extends Fragment {
    public TermsOfServiceFragment() {
        super(R.layout.terms_fragment);
    }

    private boolean fromMenu() {
        return getArguments() != null && getArguments().getBoolean("open_tos_from_menu", false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.terms_accept).setOnClickListener(v -> onAnswer(AgreementResult.ACCEPTED));
        view.findViewById(R.id.terms_decline).setOnClickListener(v -> onAnswer(AgreementResult.DECLINED));
        // Gives the accept button the initial focus when the screen appears.
        view.findViewById(R.id.terms_accept).requestFocus();
    }

    private void onAnswer(AgreementResult result) {
        BrowserActivity activity = (BrowserActivity) requireActivity();
        EventTracker tracker = activity.eventTracker;
        // Logged before any branch, so menu answers and first-run declines are recorded too.
        tracker.logTosShown(result, fromMenu() ? EntryPoint.MAIN_MENU : EntryPoint.FIRST_LAUNCHED);
        if (fromMenu()) {
            getParentFragmentManager().popBackStack();
            return;
        }
        if (result == AgreementResult.DECLINED) {
            tracker.logBrowserInstall(InstallResult.DECLINED);
            activity.finish();
            return;
        }
        // Stores the constant 3 under accepted_tos_version. apply writes in the background, so the
        // value may not be on disk when the next screen starts.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("accepted_tos_version", 3).apply();
        Bundle args = new Bundle();
        // Sends the next screen down its first-run path, so ShareUsageDataFragment replaces itself
        // with the browser instead of popping.
        args.putBoolean("open_sud_from_menu", false);
        getParentFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.fragment_container_view,
                        activity.setupState.isSetupCompleted() ? BrowserFragment2.class : ShareUsageDataFragment.class,
                        args)
                .commit();
    }
}
