/*
 * Runs one of three browser benchmarks when an intent asks for it. The test number indexes the
 * parallel URL, start-script and result-element arrays. A web target for the URL comes from the
 * caller's function, and the start script is scheduled two minutes later. Meanwhile a polling loop
 * checks once a minute whether the result element is filled, and stops when it is or when the time
 * limit passes. Each Handler binds to the calling thread's Looper, so onIntent must run on a
 * thread that has one.
 */
package quarenex.test;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.ValueCallback;

import com.norsavex.core.browser.ui.tab.BrowserTab;

import app.cursor.VirtualCursorWebView;

import java.util.function.Function;

public class BrowserBenchTester implements IntentListener {
    /**
     * finished and counter are shared by every poll loop started on this tester. pollBenchmark
     * resets finished, and counter returns to 0 whenever a loop ends.
     */
    private boolean finished;
    private int counter = 0;
    /**
     * The three arrays are indexed by test number 0 to 2, and must stay the same length and in the
     * same order.
     */
    private static final String[] BENCH_URLS = {
            "https://browserbench.org/MotionMark1.2/",
            "https://browserbench.org/JetStream/",
            "https://browserbench.org/Speedometer3.0/"
    };
    private static final String[] BENCH_SCRIPTS = {
            "benchmarkController.startBenchmark()",
            "javascript:JetStream.start()",
            "document.getElementsByClassName(\"start-tests-button\").item(0).click()"
    };
    private static final String[] RESULT_ELEMENTS = {
            "score",
            "results-cell-3d-cube-SP-avg",
            "result-number"
    };
    /**
     * Holds whichever of the two supported web objects the caller returned for the test URL, and
     * forwards script and stop calls to it.
     */
    private static class TestTarget {
        private BrowserTab tab = null;
        private VirtualCursorWebView view = null;

        public TestTarget(int test, Function getWebTarget) {
            Object target = getWebTarget.apply(BENCH_URLS[test]);
            setTarget(target);
        }

        private void clear() {
            tab = null;
            view = null;
        }

        private void setTarget(Object target) {
            clear();
            if (target instanceof BrowserTab)
                tab = (BrowserTab)target;
            else if (target instanceof VirtualCursorWebView)
                view = (VirtualCursorWebView)target;
        }

        public void evaluate(String script, ValueCallback<String> callback) {
            if (tab != null) tab.evaluateJavascript(script, callback);
            if (view != null) view.evaluateJavascript(script, callback);
        }

        /**
         * True when the object from getWebTarget was neither supported type. Nothing in this class
         * clears the fields afterwards.
         */
        public boolean isDisposed() {
            return tab == null && view == null;
        }

        public void stop() {
            if (tab != null) tab.stopLoading();
            if (view != null) view.stopLoading();
        }
    }

    private void pollBenchmark(int test, TestTarget target) {
        finished = false;

        String script = buildScript(test, RESULT_ELEMENTS[test]);

        if (script.equals("Not a script")) {
            Log.d("quarenex_[bench-test]", "Script error. Maybe need to be updated.");
            return;
        }

        // The first poll runs at once, before the start script fires at the two-minute mark. Each
        // later poll is posted 60000 ms after the one before, so the loop gives up after 60
        // delays, about an hour.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            void handleResult(String result) {
                if (result.equals("true")) {
                    finished = true;
                }
            }

            @Override
            public void run() {
                if (target.isDisposed()) {
                    Log.d("quarenex_[bench-test]", "Stop testing, tab has already been disposed");
                    counter = 0;
                    return;
                }
                // finished is set only when the callback delivers "true". A result that arrives
                // after the check below is seen on the next poll.
                target.evaluate(script, (result) -> handleResult(result));
                if (counter < 60) {
                    if (!finished) {
                        Log.d("quarenex_[bench-test]", "browser bench still not finished yet. Counter: " + counter);
                        handler.postDelayed(this, 60000);
                        counter++;
                    } else {
                        Log.d("quarenex_[bench-test]", "browser bench ended");
                        counter = 0;
                    }
                } else {
                    Log.d("quarenex_[bench-test]", "browser bench wait time exceeded : 60 minutes");
                    counter = 0;
                }
            }
        });
    }

    /**
     * Builds a probe script that returns true once the result element has text. Tests 0 and 2
     * accept any non-empty text, and test 1 accepts any text other than three underscores. Test 0
     * finds the element by class name, the others by id.
     */
    private String buildScript(int test,String resultElementName){
        switch(test){
            case 0:
                return "var element = document.getElementsByClassName('"+resultElementName+"').item(0); " +
                        "function f() {" +
                        "if (typeof(element) != 'undefined' && element != null) {" +
                        "return (typeof(element.innerText) != 'undefined' && element.innerText != '');" +
                        "} else {return false;}};" +
                        " f()";
            case 1:
                return "var element = document.getElementById('"+resultElementName+"'); " +
                        "function f() {" +
                        "if (typeof(element) != 'undefined' && element != null) {" +
                        "return element.innerText != '___';" +
                        "} else {return false;}};" +
                        " f()";
            case 2:
                return "var element = document.getElementById('"+resultElementName+"'); " +
                        "function f() {" +
                        "if (typeof(element) != 'undefined' && element != null) {" +
                        "return (typeof(element.innerText) != 'undefined' && element.innerText != '');" +
                        "} else {return false;}};" +
                        " f()";
            default:
                return "Not a script";
        }
    }

    /**
     * Stops any page load still running, then fires the start script and ignores its result.
     */
    private static void startBenchmark(TestTarget target, String script)
    {
        if (target.isDisposed()) {
            Log.d("quarenex_[bench-test]", "Stop testing, tab has already been disposed");
            return;
        }
        target.stop();
        target.evaluate(script, null);
        Log.d("quarenex_[bench-test]", "browser bench started");
    }

    private void scheduleStart(String script, TestTarget target) {
        new Handler().postDelayed(() -> startBenchmark(target, script), 120000);
    }

    private void runTest(int test, Function getWebTarget) {
        // Test numbers outside 0 to 2 are ignored.
        if (test < 0 || test > 2) return;
        // The target is fetched at once, so the page loads during the two-minute delay before the
        // start script runs.
        TestTarget target = new TestTarget(test, getWebTarget);
        scheduleStart(BENCH_SCRIPTS[test], target);
        pollBenchmark(test, target);
    }

    @Override
    public void onIntent(Intent intent, Function getWebTarget) {
        // Only intents that carry the test_browser_bench extra start a test. All others are
        // ignored.
        if (intent.hasExtra("test_browser_bench")) {
            BaseBundle extra = intent.getExtras();
            // The extra's string value selects the test. A missing or non-numeric value falls back
            // to test 0.
            try {
                runTest(Integer.parseInt(extra.getString("test_browser_bench")), getWebTarget);
            } catch (NullPointerException | NumberFormatException e) {
                runTest(0, getWebTarget);
            }
        }
    }
}
