// Stand-in for Chromium's org.chromium.content_public.browser.WebContents (engine Java API, not
// served by a registry). Implemented by the engine (see WebContentsImpl). Shortened names as the
// code writes them: a() = destroy, a(String, JavaScriptCallback) = evaluateJavaScript,
// a(7 args) = initialize, b() = getNavigationController, b(int) = setImportance, c() =
// createDefaultInternalsHolder, d() = getVisibleUrl, f() = onHide, h() = getEventForwarder,
// i() = getTopLevelNativeWindow, j() = resumeLoadingCreatedWebContents, k() = onShow.
package org.chromium.content_public.browser;

import org.chromium.content.browser.input.ImeAdapterImpl;
import org.chromium.ui.base.EventForwarder;
import org.chromium.ui.base.ViewAndroidDelegate;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

import unnamed.ImeHostCallbacks;

public interface WebContents {
    interface InternalsHolder {
    }

    static InternalsHolder c() {
        return new InternalsHolder() {};
    }

    void a();

    void a(String script, JavaScriptCallback callback);

    void a(String productVersion, ViewAndroidDelegate viewDelegate, a_2.a_3 accessDelegate,
            WindowAndroid windowAndroid, InternalsHolder internalsHolder,
            ImeHostCallbacks imeHostCallbacks, ImeAdapterImpl.c_2 imeAdapterCallbacks);

    NavigationController b();

    void b(int importance);

    GURL d();

    void f();

    EventForwarder h();

    default EventForwarder getEventForwarder() {
        return h();
    }

    WindowAndroid i();

    void j();

    void k();

    String getTitle();

    void stop();
}
