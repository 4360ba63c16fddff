// Stand-in for the engine's WebContents and NavigationController behind one OmiWebViewAndroid:
// it keeps the URL, the title and the back/forward list, and makes the Java up-calls the engine
// makes for a navigation, in its order (navigation started, loading started, entry committed,
// navigation finished, title, progress, loading stopped). It renders nothing and runs no script.
// Its page handles no key: each key it is given comes back to the window as unhandled. A test acts
// as the page through focusTextField and openSelect.
package com.norsavex.core.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.content.browser.input.SelectPopup;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.JavaScriptCallback;
import org.chromium.content_public.browser.LoadCommittedDetails;
import org.chromium.content_public.browser.NavigationController;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.WebContents;
import org.chromium.content_public.browser.WebContentsObserver;
import org.chromium.ui.base.EventForwarder;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.ImeHostCallbacks;
import unnamed.ImeState;
import unnamed.NavigationParams;
import unnamed.SelectPopupItem;

public class EngineWebContents extends WebContentsImpl {
    /** Results a test gives for scripts; a script without one evaluates to JSON null. */
    public static final Map<String, String> scriptResults = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<String> history = new ArrayList<>();
    int index = -1;
    private String title = "";
    private boolean destroyed;
    OmiWebViewAndroid view;
    private ShadowOmiWebWindowAndroid.Window window;
    private WebViewHost host;
    private WindowAndroid windowAndroid;
    double pageZoom = 1.0;
    private org.chromium.ui.base.ViewAndroidDelegate viewDelegate;
    private ImeHostCallbacks imeHostCallbacks;
    private final EventForwarder eventForwarder = new EventForwarder() {
        @Override
        public boolean a(KeyEvent event) {
            handler.post(() -> {
                if (!destroyed && window != null)
                    ReflectionHelpers.callInstanceMethod(window.javaWindow, "triggerDefaultActionForKey",
                            ClassParameter.from(KeyEvent.class, event));
            });
            return true;
        }
    };

    private final NavigationController navigationController = new NavigationController() {
        @Override
        public void a() {
            // loadIfNecessary: a discarded view reloads its current entry.
            if (index >= 0)
                navigate(history.get(index), false);
        }

        @Override
        public void a(int offset) {
            if (b(offset)) {
                index += offset;
                navigate(history.get(index), false);
            }
        }

        @Override
        public void a(boolean checkForRepost) {
            if (index >= 0)
                navigate(history.get(index), false);
        }

        @Override
        public void a(NavigationParams params) {
            navigate(params.getUrl(), true);
        }

        @Override
        public boolean b(int offset) {
            int target = index + offset;
            return target >= 0 && target < history.size();
        }

        @Override
        public void clearHistory() {
            if (index >= 0) {
                String current = history.get(index);
                history.clear();
                history.add(current);
                index = 0;
            }
        }

        @Override
        public void clearSslPreferences() {
        }
    };

    EngineWebContents(OmiWebViewAndroid view, ShadowOmiWebWindowAndroid.Window window) {
        attach(view, window);
    }

    void attach(OmiWebViewAndroid view, ShadowOmiWebWindowAndroid.Window window) {
        this.view = view;
        this.window = window;
        if (window != null && window.pendingHost != null) {
            host = window.pendingHost;
            window.pendingHost = null;
        }
    }

    /**
     * A copy for a discarded view: it takes over the view, its window and host, and the
     * back/forward list if kept. The old contents no longer belong to the view.
     */
    EngineWebContents cloneFor(OmiWebViewAndroid newView, boolean keepHistory) {
        EngineWebContents clone = new EngineWebContents(newView, null);
        clone.window = window;
        clone.host = host;
        if (keepHistory) {
            clone.history.addAll(history);
            clone.index = index;
            clone.title = title;
        }
        view = null;
        window = null;
        host = null;
        return clone;
    }

    /** The saved state: the current index, then each entry's URL, then the title. */
    byte[] saveState() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(index);
            out.writeInt(history.size());
            for (String url : history)
                out.writeUTF(url);
            out.writeUTF(title);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Null when the bytes are not a saved state. */
    static EngineWebContents restoreState(ByteBuffer buffer) {
        // The engine reads a direct buffer by address, whole, whatever its position.
        ByteBuffer whole = buffer.duplicate();
        whole.clear();
        byte[] state = new byte[whole.capacity()];
        whole.get(state);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(state));
            EngineWebContents contents = new EngineWebContents(null, null);
            contents.index = in.readInt();
            int count = in.readInt();
            for (int i = 0; i < count; i++)
                contents.history.add(in.readUTF());
            contents.title = in.readUTF();
            if (contents.index >= count)
                return null;
            return contents;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The view's current URL, or the empty string before the first navigation. */
    public String getUrl() {
        return index < 0 ? "" : history.get(index);
    }

    /**
     * A page that sets no title of its own is titled by its URL. The up-calls are posted to the
     * UI looper, as the engine posts them from its own threads.
     */
    private void navigate(String url, boolean newEntry) {
        handler.post(() -> {
            if (destroyed)
                return;
            if (host != null)
                host.onDidStartNavigation(url);
            for (WebContentsObserver o : getObservers())
                o.didStartLoading(new GURL(url));
            if (newEntry) {
                while (history.size() > index + 1)
                    history.remove(history.size() - 1);
                history.add(url);
                index = history.size() - 1;
            }
            for (WebContentsObserver o : getObservers())
                o.navigationEntryCommitted(new LoadCommittedDetails());
            NavigationHandle navigation = new NavigationHandle(new GURL(url), false, 0);
            for (WebContentsObserver o : getObservers())
                o.didFinishNavigationInPrimaryMainFrame(navigation);
            if (window != null)
                ReflectionHelpers.callInstanceMethod(window.javaWindow, "onDidFinishNavigation",
                        ClassParameter.from(OmiWebViewAndroid.class, view));
            title = url;
            for (WebContentsObserver o : getObservers())
                o.titleWasSet(title);
            for (WebContentsObserver o : getObservers())
                o.loadProgressChanged(1f);
            for (WebContentsObserver o : getObservers())
                o.didStopLoading(new GURL(url), true);
        });
    }

    /** destroy: the engine takes the view out of its window, as the native view's teardown does. */
    @Override
    public void a() {
        if (destroyed)
            return;
        destroyed = true;
        if (window != null)
            ReflectionHelpers.callInstanceMethod(window.javaWindow, "removeView",
                    ClassParameter.from(OmiWebViewAndroid.class, view));
    }

    @Override
    public void a(String script, JavaScriptCallback callback) {
        if (callback == null)
            return;
        String result = scriptResults.containsKey(script) ? scriptResults.get(script) : "null";
        handler.post(() -> callback.handleJavaScriptResult(result));
    }

    @Override
    public void a(String productVersion, org.chromium.ui.base.ViewAndroidDelegate viewDelegate,
            org.chromium.content_public.browser.a_2.a_3 accessDelegate, WindowAndroid windowAndroid,
            WebContents.InternalsHolder internalsHolder, unnamed.ImeHostCallbacks imeHostCallbacks,
            org.chromium.content.browser.input.ImeAdapterImpl.c_2 imeAdapterCallbacks) {
        this.windowAndroid = windowAndroid;
        this.viewDelegate = viewDelegate;
        this.imeHostCallbacks = imeHostCallbacks;
    }

    /**
     * A text field of the page takes focus: the view becomes a text editor, the input method is
     * restarted and the keyboard asked for. Returns the field's text, which the IME edits.
     */
    public Editable focusTextField() {
        Editable field = Editable.Factory.getInstance().newEditable("");
        ImeState.of(this).setFocusedText(field);
        imeHostCallbacks.restartInput(viewDelegate.getContainerView());
        imeHostCallbacks.showSoftInput(viewDelegate.getContainerView(), 0, null);
        return field;
    }

    /** The page opens a <select> of enabled options; the popup keeps what is chosen. */
    public SelectPopup openSelect(String[] options, int[] selected, boolean multiple) {
        List<SelectPopupItem> items = new ArrayList<>();
        for (String option : options)
            items.add(new SelectPopupItem(option, 2));
        SelectPopup popup = SelectPopup.a(this);
        popup.show(items, selected, multiple, false);
        return popup;
    }

    @Override
    public NavigationController b() {
        return navigationController;
    }

    @Override
    public void b(int importance) {
    }

    @Override
    public GURL d() {
        return new GURL(getUrl());
    }

    @Override
    public void f() {
    }

    @Override
    public void k() {
    }

    @Override
    public EventForwarder h() {
        return eventForwarder;
    }

    @Override
    public WindowAndroid i() {
        return windowAndroid;
    }

    @Override
    public void j() {
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void stop() {
    }
}
