/*
 * Drives the SDK's WebView inside Robolectric. setUp binds the bundled browser service,
 * initializes Browser and waits for its callback, then attaches a WebView to an activity and keeps
 * the newest engine window. Each test acts on the view or raises an event from that window, then
 * runs the main looper with idle so posted work crosses to the other side. Finally it asserts on
 * the view client's log or on the answers the window recorded. ShadowBrowserProcess gives
 * BrowserHost a process id of its own.
 */
package com.norsavex.core.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.chromium.content.browser.input.SelectPopup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import quarenex.client.ClientCertUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBrowserProcess.class)
public class WebViewTest {
    /**
     * View-client callbacks as text, in call order; tests compare the whole list, so any extra
     * callback fails them.
     */
    private final List<String> seen = new ArrayList<>();
    private WebView webView;
    /**
     * The engine-side window made for this test's view; tests raise dialogs, requests and queries
     * through it and read its stored answers.
     */
    private ShadowOmiWebWindowAndroid.Window engineWindow;

    /**
     * greet is the only annotated method; the inherited public methods such as toString are what
     * the second interface test calls to get an answer without a value.
     */
    public static class Greeter {
        @JavascriptInterface
        public String greet(String name) {
            return "hello " + name;
        }
    }

    @Before
    public void setUp() throws InterruptedException {
        // The host's part, as in BrowserStartupTest: the binding hands over the service's binder.
        ReflectionHelpers.setStaticField(Browser.class, "instance", null);
        ReflectionHelpers.setStaticField(BrowserHost.class, "instance", null);
        // The service is built and bound directly, and its binder is registered for the component
        // name. The application's bindService call then receives this binder through the shadow.
        IBinder service = Robolectric.buildService(com.norsavex.core.browser.BundledBrowserService.class).create().get()
                .onBind(new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.norsavex.core.browser",
                        "com.norsavex.core.browser.BundledBrowserService"), service);
        // A one-element array lets the anonymous callback set the flag; onError throws so that a
        // failed start fails the test.
        boolean[] initialized = {false};
        Browser.getInstance().initialize(RuntimeEnvironment.getApplication(),
                new Browser.InitializationCallback() {
                    @Override
                    public void onInitialized() {
                        initialized[0] = true;
                    }

                    @Override
                    public void onError(Exception e) {
                        throw new AssertionError(e);
                    }
                });
        // Alternates main-looper runs with 10 ms sleeps for at most 500 rounds, so a start that
        // never finishes ends the wait rather than hanging it.
        for (int i = 0; i < 500 && !initialized[0]; i++) {
            idle();
            Thread.sleep(10);
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        activity.setContentView(webView);
        webView.setViewClient(new ViewClient() {
            @Override
            public void onPageStarted(ViewBase view, String url) {
                seen.add("started " + url);
            }

            @Override
            public void onPageFinished(ViewBase view, String url) {
                seen.add("finished " + url);
            }

            @Override
            public void onTitleSet(ViewBase view, String title) {
                seen.add("title " + title);
            }

            @Override
            public void onUnhandledInputEvent(ViewBase view, InputEvent event) {
                // The cast relies on every unhandled event being a KeyEvent, which is all the
                // keyboard test sends.
                seen.add("unhandled " + ((KeyEvent) event).getKeyCode());
            }
        });
        // init creates the engine window, and idle lets it be registered. The last entry of
        // windows() is then taken as this view's window.
        webView.init();
        idle();
        List<ShadowOmiWebWindowAndroid.Window> windows = ShadowOmiWebWindowAndroid.windows();
        engineWindow = windows.get(windows.size() - 1);
    }

    /**
     * Runs every task due on the main looper without moving the clock; engine callbacks reach the
     * client only when this runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTwoPagesAndGoesBack() {
        // An idle after each step lets a page's three callbacks finish before the next load.
        // goBack replays them for the first URL and leaves a forward entry.
        webView.loadUrl("https://one.example/");
        idle();
        webView.loadUrl("https://two.example/");
        idle();
        webView.goBack();
        idle();

        assertEquals(Arrays.asList(
                "started https://one.example/", "title https://one.example/", "finished https://one.example/",
                "started https://two.example/", "title https://two.example/", "finished https://two.example/",
                "started https://one.example/", "title https://one.example/", "finished https://one.example/"),
                seen);
        assertEquals("https://one.example/", webView.getUrl());
        assertTrue(webView.canGoForward());
    }

    @Test
    public void evaluateJavascriptAnswersTheCallback() {
        // The engine answers from a table keyed by script text, and the callback gets the stored
        // text with its quotes intact.
        EngineWebContents.scriptResults.put("document.title", "\"Example\"");
        String[] result = new String[1];
        webView.evaluateJavascript("document.title", value -> result[0] = value);
        idle();

        assertEquals("\"Example\"", result[0]);
    }

    @Test
    public void javascriptInterfaceIsListedToTheEngine() {
        // The engine sees the module name, the object name and the names of annotated methods
        // only, so methodNames is exactly greet.
        webView.addJavascriptInterface(new Greeter(), "app", "greeter");
        idle();

        Bundle listed = engineWindow.javascriptInterfaces.get(0);
        assertEquals("app", listed.getString("moduleName"));
        assertEquals("greeter", listed.getString("objectName"));
        assertArrayEquals(new String[] {"greet"}, listed.getStringArray("methodNames"));

        // Arguments travel as a Bundle holding count plus each argument under its decimal index.
        // For example, count 1 and "0" = "Ann" gives a result Bundle whose value is "hello Ann",
        // found under the returned call number.
        Bundle args = new Bundle();
        args.putInt("count", 1);
        args.putString("0", "Ann");
        int call = engineWindow.callJavascriptInterfaceMethod("app", "greeter", "greet", args);
        idle();

        assertEquals("hello Ann", engineWindow.javascriptInterfaceResults.get(call).getString("value"));
    }

    @Test
    public void aPublicMethodThatIsNotAnInterfaceMethodAnswersWithoutAValue() {
        webView.addJavascriptInterface(new Greeter(), "app", "greeter");
        idle();

        Bundle args = new Bundle();
        args.putInt("count", 0);
        // toString is public but not annotated, so the call still gets a result Bundle, just one
        // without a value key.
        int call = engineWindow.callJavascriptInterfaceMethod("app", "greeter", "toString", args);
        idle();

        assertFalse(engineWindow.javascriptInterfaceResults.get(call).containsKey("value"));
    }

    @Test
    public void cookieManagerSetsAndReadsBackACookie() {
        CookieManager cookies = webView.getCookieManager();
        // No completion callback is passed; after idle, reading the URL returns the pair exactly
        // as set.
        cookies.setCookie("https://one.example/", "session=42", null);
        idle();

        assertEquals("session=42", cookies.getCookie("https://one.example/"));
    }

    @Test
    public void jsConfirmReachesTheChromeClientAndItsAnswerTheEngine() {
        webView.setChromeClient(new ChromeClient() {
            @Override
            public boolean onJsConfirm(ViewBase view, String url, String message, JsResult result) {
                seen.add("confirm " + message);
                result.confirm();
                return true;
            }
        });

        // The returned id keys the engine's stored answer. confirm() on the JsResult stores true
        // as its first element.
        long requestId = engineWindow.raiseJsConfirm("https://one.example/", "Leave?");
        idle();

        assertEquals(Arrays.asList("confirm Leave?"), seen);
        assertEquals(true, engineWindow.jsDialogResponses.get(requestId)[0]);
    }

    @Test
    public void withoutAChromeClientOfItsOwnAPagesMediaRequestIsDenied() {
        // The page must be loaded before EnginePage.serve can find it. With only the default
        // ChromeClient, the stored answer is FALSE rather than absent.
        webView.loadUrl("https://one.example/");
        idle();

        long requestId = EnginePage.serve("https://one.example/").requestMediaAccess(true, true);
        idle();

        assertEquals(Boolean.FALSE, engineWindow.permissionResponses.get(requestId));
    }

    @Test
    public void disposeTakesTheViewOutOfItsWindowAndDisposesTheWindow() {
        webView.loadUrl("https://one.example/");
        idle();
        // After dispose and idle, the engine window is gone from the list of live windows.
        webView.dispose();
        idle();

        assertFalse(ShadowOmiWebWindowAndroid.windows().contains(engineWindow));
    }

    @Test
    public void savedBrowsingStateRestoresThePageInANewWebView() {
        webView.loadUrl("https://one.example/");
        idle();
        webView.loadUrl("https://two.example/");
        idle();
        byte[][] state = new byte[1][];
        // The state arrives through a callback after idle. A fresh WebView initialized with it at
        // 1280x720 shows the second URL and can go back.
        webView.getSerializedBrowsingState(bytes -> state[0] = bytes);
        idle();

        WebView restored = new WebView(webView.getContext());
        restored.init(1280, 720, state[0], null);
        idle();

        assertEquals("https://two.example/", restored.getUrl());
        assertTrue(restored.canGoBack());
    }

    @Test
    public void textFromTheKeyboardReachesThePagesFocusedFieldAndAnUnhandledKeyComesBack() {
        // Focus tracking and focus come before the page focuses a field, so the soft keyboard
        // shows and the view reports itself a text editor.
        webView.setFocusTrackingEnabled(true);
        webView.requestFocus();
        idle();
        Editable field = engineWindow.page().focusTextField();
        idle();

        InputMethodManager keyboard = webView.getContext().getSystemService(InputMethodManager.class);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(webView.onCheckIsTextEditor());
        InputConnection connection = webView.onCreateInputConnection(new EditorInfo());
        // Text and key events on the connection change the page's field without an idle: "hello",
        // then "hell" after one DEL press.
        connection.commitText("hello", 1);
        assertEquals("hello", field.toString());
        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("hell", field.toString());

        // Keys the page does not handle come back to the view client, whether sent through
        // dispatchKeyEvent or the input connection, and in the order they were sent.
        webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_RED));
        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_GREEN));
        idle();
        assertEquals(Arrays.asList("unhandled " + KeyEvent.KEYCODE_PROG_RED,
                "unhandled " + KeyEvent.KEYCODE_PROG_GREEN), seen);
    }

    @Test
    public void anOptionPickedInTheSelectPopupReachesThePage() {
        // Three options with index 0 preselected.
        SelectPopup select = engineWindow.page().openSelect(new String[] {"Red", "Green", "Blue"},
                new int[] {0}, false);
        idle();

        // The popup shows as an AlertDialog whose view is the option list. Clicking position 2
        // (Blue) and idling gives the page index 2.
        ListView options = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        options.performItemClick(null, 2, 2);
        idle();

        assertArrayEquals(new int[] {2}, select.getSelectedIndices());
    }

    @Test
    public void aClientCertificateFromAPkcs12FileAnswersTheRequest() throws Exception {
        // keytool from the running JDK writes an RSA key pair with a self-signed certificate under
        // alias tv into a PKCS12 file. Its merged output is read to the end before waitFor, and
        // exit code 0 is required.
        File file = new File(webView.getContext().getFilesDir(), "client.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "tv", "-keyalg", "RSA", "-dname", "CN=tv.example", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        // The Bundle names the file and its password under the keys ClientCertUtils reads; the
        // view client passes every request to it.
        Bundle certSource = new Bundle();
        certSource.putString("client-cert-path", file.getPath());
        certSource.putString("client-cert-password", "secret");
        webView.setViewClient(new ViewClient() {
            @Override
            public void onReceivedClientCertRequest(ViewBase view, ClientCertRequest request) {
                ClientCertUtils.handleClientCertRequest(view.getContext(), request, certSource);
            }
        });

        // Asks for an RSA key issued by CN=tv.example for host tv.example on port 443, which
        // matches the generated certificate's subject.
        long requestId = engineWindow.raiseClientCertRequest(new String[] {"RSA"},
                new byte[][] {new X500Principal("CN=tv.example").getEncoded()}, "tv.example", 443);
        idle();

        // The same file is loaded again to check the answer. Element 0 must encode like the stored
        // private key, and element 1 must be a one-certificate chain of encoded bytes.
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(file), "secret".toCharArray());
        Object[] answer = engineWindow.clientCertResponses.get(requestId);
        assertArrayEquals(store.getKey("tv", "secret".toCharArray()).getEncoded(), ((PrivateKey) answer[0]).getEncoded());
        assertArrayEquals(new byte[][] {store.getCertificate("tv").getEncoded()}, (byte[][]) answer[1]);
    }

    @Test
    public void theViewClientsParentalControlAnswerReachesTheEngine() {
        webView.setViewClient(new ViewClient() {
            @Override
            public void onParentalControlQuery(ViewBase view, ParentalControlQuery query) {
                seen.add(query.getUrl() + " " + query.getRatings()[0].flattenToString());
                query.deny();
            }
        });

        // The event XML carries a rating of 15 for region deu; the client logs the URL with the
        // first rating it is given.
        long queryId = engineWindow.raiseParentalControlQuery("https://tv.example/film", "Film",
                "<Event><BroadcastEvent><InstanceDescription><ParentalGuidance>"
                + "<mpeg7:ParentalRating href=\"urn:dvb:iptv:rating:2014:15\"/><mpeg7:Region>deu</mpeg7:Region>"
                + "</ParentalGuidance></InstanceDescription></BroadcastEvent></Event>");
        idle();

        // The rating of 15 in the XML reaches the client as DVB_18 under com.android.tv/DVB.
        assertEquals(Arrays.asList("https://tv.example/film com.android.tv/DVB/DVB_18"), seen);
        // deny() stores false as the engine's answer for that query id.
        assertEquals(false, engineWindow.parentalControlAnswers.get(queryId));
    }
}
