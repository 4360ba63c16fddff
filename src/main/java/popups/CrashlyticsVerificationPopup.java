/*
 * Test popup that shows whether crash reporting is enabled and lets the user crash the app on
 * purpose. It can throw from the main process with an editable message, or load an internal URL in
 * a browser tab. Both crash actions first turn collection on, write a log line and set the
 * AVB_QA_TEST key so the report can be identified. The tab comes from show.
 */
package popups;

import app.analytics2.AnalyticsGate;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.norsavex.core.browser.R;
import com.norsavex.core.browser.BaseApp;
import com.norsavex.core.browser.ui.tab.BrowserTab;
import com.norsavex.core.browser.util.PopupUtils;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class CrashlyticsVerificationPopup extends PopupWindow {
  /**
   * Set by the injector during construction; it must be present before the enabled state is read a
   * few lines below.
   */
  public AnalyticsGate crashlytics;
  private BrowserTab tab;

  public CrashlyticsVerificationPopup(Context context) {
    super(LayoutInflater.from(context).inflate(R.layout.crashlytics_verification_popup, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    // Must stay before the crashlytics field is used, since injection is what fills it.
    BaseApp.getAppComponent(context).injectCrashlyticsVerificationPopup(this);

    View contentView = getContentView();
    TextView crashlyticsEnabledTextView = contentView.findViewById(R.id.text_view_crashlytics_enabled_or_not);
    crashlyticsEnabledTextView.setText(String.valueOf(crashlytics.isEnabled()));

    EditText msgEditText = contentView.findViewById(R.id.crash_from_main_process_message_content);
    msgEditText.setText(buildTestMessage());

    Button forceCrashFromMainProcess = contentView.findViewById(R.id.button_force_crash_from_main_process);
    // The main-process button takes initial focus.
    forceCrashFromMainProcess.requestFocus();
    forceCrashFromMainProcess.setOnClickListener(v -> onForceCrashMainProcess(msgEditText, v));

    Button forceCrashFromBrowserProcess = contentView.findViewById(R.id.button_force_crash_from_browser_process);
    forceCrashFromBrowserProcess.setOnClickListener(this::onForceCrashBrowserProcess);

    Button cancel = contentView.findViewById(R.id.button_crash_cancel);
    cancel.setOnClickListener(this::onCancel);
  }

  private String buildTestMessage() {
    // Prefix plus the current local time, so each default message differs by the second.
    return "AVB_QA_CRASH_" + currentTimestamp();
  }

  private String currentTimestamp() {
    LocalDateTime current = LocalDateTime.now(ZoneId.systemDefault());
    String formattedCurrent = current.format(DateTimeFormatter.ofPattern("yyyyMMdd_HH:mm:ss"));
    return formattedCurrent;
  }

  private void onForceCrashMainProcess(EditText msgEditText, View view) {
    crashlytics.setEnabled(true);
    String message = msgEditText.getText().toString();
    // Strings.isNullOrEmpty treats a cleared field as empty, while whitespace-only text is kept as
    // the message.
    if (Strings.isNullOrEmpty(message)) {
      // use default message if no test message is provided
      message = buildTestMessage();
    }
    Log.d("quarenex_CrashlyticsVerificationDialogg", "Force to send crash from main process with message: " + message);
    crashlytics.log("AVB_QA_TEST_FROM_MAIN_PROCESS");
    crashlytics.setCustomKey("AVB_QA_TEST", "FROM_MAIN_PROCESS");
    // Not caught here, so it propagates out of the click listener on the UI thread and crashes the
    // app with this message.
    throw new RuntimeException(message);
  }

  private void onForceCrashBrowserProcess(View view) {
    // Relies on tab having been set by show; constructing the popup alone leaves it unset.
    crashlytics.setEnabled(true);
    Log.d("quarenex_CrashlyticsVerificationDialogg", "Force to send crash from browser process by loading chrome://inducebrowsercrashforrealz/");
    crashlytics.log("AVB_QA_TEST_FROM_BROWSER_PROCESS");
    crashlytics.setCustomKey("AVB_QA_TEST", "FROM_BROWSER_PROCESS");
    // Loading this URL in the tab makes the browser process crash.
    tab.loadUrl("chrome://inducebrowsercrashforrealz/");
  }

  private void onCancel(View view) {
    dismiss();
  }

  public void show(View view, BrowserTab aTab) {
    // Stores the tab before showing so the browser-crash button targets the tab passed here.
    tab = aTab;
    showAtLocation(view, Gravity.CENTER, 0, 0);
    PopupUtils.applyDim(this);
  }
}
