package com.norsavex.core.shared;

import com.norsavex.core.shared.ICookieManagerHost;
import com.norsavex.core.shared.IViewBaseHost;
import com.norsavex.core.shared.IWebViewHost;

interface IWebSession {
    ICookieManagerHost getCookieManagerHost();
    IViewBaseHost getViewBaseHost();
    IWebViewHost getWebViewHost();
    void dispose();
}
