// Stand-in for the engine's WebContents and NavigationController behind one OmiWebViewAndroid:
// it keeps the URL, the title and the back/forward list, and makes the Java up-calls the engine
// makes for a navigation, in its order (navigation started, loading started, entry committed,
// navigation finished, title, progress, loading stopped). It renders nothing and runs no script.
// Its page handles no key: each key it is given comes back to the window as unhandled. A test acts
// as the page through focusTextField and openSelect.
// Where a test serves an EnginePage it acts on it as the engine does: a cursor click follows the
// link under the cursor (a download is cancelled, as this embedder saves no files), a right click
// opens the context menu for it, a certificate error is put to the window before the page commits,
// and the security level follows the URL's scheme.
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
    /** The contents not yet destroyed, for pages that start something in the views showing them. */
    static final List<EngineWebContents> live = new ArrayList<>();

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

    /** Pages whose certificate error the user let through in this view. */
    private final List<String> allowedCertificateErrors = new ArrayList<>();

    EngineWebContents(OmiWebViewAndroid view, ShadowOmiWebWindowAndroid.Window window) {
        attach(view, window);
        live.add(this);
    }

    ShadowOmiWebWindowAndroid.Window window() {
        return window;
    }

    /**
     * The cursor's click at x, y with button 1 (left) or 2 (right); a press or release alone
     * (a drag) moves nothing on a page that does not scroll.
     */
    void clickVirtualCursor(int button, int x, int y, boolean press, boolean release) {
        if (press || release)
            return;
        EnginePage page = EnginePage.at(getUrl());
        EnginePage.Link link = page == null ? null : page.linkAt(x, y);
        if (button == 2) {
            String linkUrl = link == null ? "" : link.url;
            handler.post(() -> {
                if (!destroyed && host != null)
                    ReflectionHelpers.callInstanceMethod(host, "onHandleContextMenu",
                            ClassParameter.from(int.class, x), ClassParameter.from(int.class, y),
                            ClassParameter.from(String.class, linkUrl));
            });
        } else if (link != null && link.download) {
            handler.post(() -> {
                if (!destroyed && window != null)
                    ReflectionHelpers.callInstanceMethod(window.javaWindow, "onDownloadCancelled",
                            ClassParameter.from(String.class, link.url));
            });
        } else if (link != null) {
            navigate(link.url, true);
        }
    }

    /**
     * 0 for pages without a scheme of the web, 1 for http (not secure), 2 for https, 3 for https
     * whose certificate error was let through.
     */
    private int securityLevel(String url) {
        if (url.startsWith("https:"))
            return allowedCertificateErrors.contains(url) ? 3 : 2;
        return url.startsWith("http:") ? 1 : 0;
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
            EnginePage page = EnginePage.at(url);
            if (page != null && page.certificateError != 0 && window != null
                    && !allowedCertificateErrors.contains(url)) {
                // Nothing commits until the window's answer lets the error through.
                long callbackId = window.nextRequestId++;
                window.pendingCertificateErrors.put(callbackId, () -> {
                    allowedCertificateErrors.add(url);
                    navigate(url, newEntry);
                });
                ReflectionHelpers.callInstanceMethod(window.javaWindow, "allowCertificateError",
                        ClassParameter.from(int.class, page.certificateError),
                        ClassParameter.from(byte[].class, page.certificate),
                        ClassParameter.from(String.class, url),
                        ClassParameter.from(long.class, callbackId));
                return;
            }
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
            if (host != null)
                host.onVisibleSSLStateChanged(securityLevel(url));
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
        live.remove(this);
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
