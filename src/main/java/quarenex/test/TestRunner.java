/*
 * Routes browser events to four listener slots: intents, page performance, key events and cloud
 * data. A QA-log flag held in the settings object decides what fills the slots. When it is on they
 * hold real test loggers, and when it is off they hold no-op listeners whose default methods do
 * nothing. The flag is read at construction, and every change goes through setQaLogEnabled, which
 * stores the flag and swaps the listeners.
 */
package quarenex.test;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.function.Function;

import unnamed.DeviceSettings;

public class TestRunner {
    /**
     * The no-op instances are built once per runner and reused each time logging is turned off.
     */
    private final IntentListener noopIntent = new IntentListener() {};
    private final PerfListener noopPerf = new PerfListener() {};
    private final KeyEventListener noopKey = new KeyEventListener() {};
    private final CloudResultListener noopCloud = new CloudResultListener() {};
    private IntentListener intentListener;
    private PerfListener perfListener;
    private KeyEventListener keyListener;
    private CloudResultListener cloudListener;
    private DeviceSettings settings;

    public TestRunner(DeviceSettings settings) {
        this.settings = settings;
        setQaLogEnabled(settings.isQaLogEnabled());
    }

    private void useNoop() {
        intentListener = noopIntent;
        keyListener = noopKey;
        perfListener = noopPerf;
        cloudListener = noopCloud;
    }

    /**
     * Calls clearQaLogEnabled before reading the flag again, then stores the value read and
     * rebuilds the listeners.
     */
    public void refreshState() {
        settings.clearQaLogEnabled();
        setQaLogEnabled(isQaLogEnabled());
    }

    public boolean isQaLogEnabled() {
        return settings.isQaLogEnabled();
    }

    public void endSpinner(Context context) {
        perfListener.onSpinnerEnd(context);
    }

    public void pageFinished(Context context, String url) {
        perfListener.onPageFinished(context, url);
    }

    public void tabActive(Context context) {
        perfListener.onTabActive(context);
    }

    public void urlChanged() {
        perfListener.onUrlChanged();
    }

    public void pageStarted(Context context, String url) {
        perfListener.onPageStarted(context, url);
    }

    public void startSpinner(Context context) {
        perfListener.onSpinnerStart(context);
    }

    public void dispatchIntent(Intent intent, Function appWebViewFunc) {
        intentListener.onIntent(intent, appWebViewFunc);
    }

    public void dispatchKey(KeyEvent event) {
        keyListener.onKeyEvent(event);
    }

    public void dispatchCloud(String file, String oneLine) {
        cloudListener.onCloudData(file, oneLine);
    }

    public void setQaLogEnabled(boolean enabled) {
        settings.setQaLogEnabled(enabled);
        if (!enabled) {
            useNoop();
            return;
        }
        // Each enable builds fresh listeners, so a new BrowserBenchTester starts with its own
        // counter. Polls already posted by an earlier tester keep running.
        intentListener = new BrowserBenchTester();
        keyListener = new KeyEventLogger();
        perfListener = new PerfLogger();
        cloudListener = new CloudTestLogger();
    }
}
