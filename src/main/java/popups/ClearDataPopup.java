/*
 * Modal popup confirming a data clear, with a switch whose state persists in the default shared
 * preferences under close_all_tabs. The switch starts from the stored value, defaulting to on, and
 * each toggle writes it back. The positive button dismisses the popup, runs the clear callback and
 * then, if the switch is on, runs the close-all-tabs callback.
 */
package popups;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.norsavex.core.browser.R;
import com.norsavex.core.browser.util.PopupUtils;

public class ClearDataPopup extends PopupWindow {
    private final SharedPreferences prefs;
    /**
     * One editor is created up front and reused for each toggle; apply writes asynchronously
     * without blocking the UI thread.
     */
    private final SharedPreferences.Editor prefsEditor;

    public ClearDataPopup(Context context, String title, String message, Runnable onPositiveCallback, Runnable closeAllTabs) {
        // The true flag makes the window focusable so it receives key events.
        super(LayoutInflater.from(context).inflate(R.layout.clear_data_popup, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();

        View contentView = getContentView();
        TextView titleTextView = contentView.findViewById(R.id.clear_data_popup_title);
        titleTextView.setText(title);

        TextView messageTextView = contentView.findViewById(R.id.clear_data_popup_message);
        messageTextView.setText(message);

        Switch clearAllTabsAndClearNavigationHistorySwitch = contentView.findViewById(R.id.clear_all_tabs_and_clear_navigation_history_switch);
        // Set before the listener is attached, so restoring the stored state does not trigger a
        // write.
        clearAllTabsAndClearNavigationHistorySwitch.setChecked(isCloseAllTabsChecked());
        clearAllTabsAndClearNavigationHistorySwitch.setOnCheckedChangeListener(this::onSwitchChanged);

        Button positiveButton = contentView.findViewById(R.id.clear_data_positive_button);
        positiveButton.setOnClickListener(view -> onPositiveClick(onPositiveCallback, clearAllTabsAndClearNavigationHistorySwitch, closeAllTabs, view));

        Button negativeButton = contentView.findViewById(R.id.clear_data_negative_button);
        negativeButton.setOnClickListener(this::onNegativeClick);
    }

    private boolean isCloseAllTabsChecked() {
        return prefs.getBoolean("close_all_tabs", true);
    }

    private void saveCloseAllTabs(boolean value) {
        prefsEditor.putBoolean("close_all_tabs", value);
        prefsEditor.apply();
    }

    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        saveCloseAllTabs(isChecked);
    }

    private void onPositiveClick(Runnable onPositiveCallback, Switch clearAllTabsAndClearNavigationHistorySwitch, Runnable closeAllTabs, View view) {
        // The switch is read after dismissing, since the view still holds its state; the clear
        // always runs before tabs are closed.
        dismiss();
        onPositiveCallback.run();
        if (clearAllTabsAndClearNavigationHistorySwitch.isChecked()) {
            closeAllTabs.run();
        }
    }

    private void onNegativeClick(View view) {
        dismiss();
    }

    public void show(View view) {
        showAtLocation(view, Gravity.CENTER, 0, 0);
        // Dimming is applied after showAtLocation, once the window is on screen.
        PopupUtils.applyDim(this);
    }
}
