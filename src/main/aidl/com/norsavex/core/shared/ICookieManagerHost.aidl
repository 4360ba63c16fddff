package com.norsavex.core.shared;

interface ICookieManagerHost {
    void flush(in ResultReceiver callback);
    void getCookie(String url, in ResultReceiver callback);
    void setCookie(String url, String value, in ResultReceiver callback);
    void removeCookies(String url, in ResultReceiver callback);
    void removeAllCookies(in ResultReceiver callback);
    void removeSessionCookies(in ResultReceiver callback);
}
