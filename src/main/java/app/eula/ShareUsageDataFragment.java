/*
 * Records the user's choice on sharing usage data. Both buttons lead to one handler. It writes the
 * agreement and setup-completed flags to the host activity's EulaPrefs, turns the activity's
 * EventTracker on or off to match, and logs the answer. The launch arguments then decide whether
 * the fragment pops back or hands the container to the browser screen.
 */
package app.eula;

import android.os.Bundle;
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
import eula.EulaPrefs;

/**
 * The share-usage-data screen. Either answer is stored with setup marked completed; on first run
 * the browser follows, and opened from the About menu it pops itself.
 */
public class ShareUsageDataFragment extends Fragment {
    public ShareUsageDataFragment() {
        super(R.layout.setup_fragment);
    }

    private boolean fromMenu() {
        // Missing arguments, or a missing key, count as the first-run path.
        return getArguments() != null && getArguments().getBoolean("open_sud_from_menu", false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.setup_accept).setOnClickListener(v -> onAnswer(AgreementResult.ACCEPTED));
        view.findViewById(R.id.setup_decline).setOnClickListener(v -> onAnswer(AgreementResult.DECLINED));
        // Gives the accept button the initial focus when the screen appears.
        view.findViewById(R.id.setup_accept).requestFocus();
    }

    private void onAnswer(AgreementResult result) {
        // The host must be a BrowserActivity, or the cast fails; requireActivity throws if the
        // fragment is no longer attached.
        BrowserActivity activity = (BrowserActivity) requireActivity();
        EventTracker tracker = activity.eventTracker;
        EulaPrefs prefs = activity.setupState;
        boolean accepted = result == AgreementResult.ACCEPTED;
        prefs.setEulaAccepted(accepted);
        // Set on either answer, so a decline also stops TermsOfServiceFragment from routing here
        // on a later first-run accept.
        prefs.setSetupCompleted(true);
        tracker.setEnabled(accepted);
        tracker.logSharingPageShown(result, fromMenu() ? EntryPoint.MAIN_MENU : EntryPoint.FIRST_LAUNCHED);
        if (fromMenu()) {
            getParentFragmentManager().popBackStack();
            return;
        }
        // On the first-run path TermsOfServiceFragment only routes here after the terms are
        // accepted. So accepting here logs TOS_AND_SHARING_ACCEPTED, and declining logs
        // TOS_ACCEPTED.
        tracker.logBrowserInstall(accepted ? InstallResult.TOS_AND_SHARING_ACCEPTED : InstallResult.TOS_ACCEPTED);
        getParentFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.fragment_container_view, BrowserFragment2.class, null)
                .commit();
    }
}
