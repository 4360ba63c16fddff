package com.norsavex.core.shared;

import com.norsavex.core.shared.ICookieManagerHost;
import com.norsavex.core.shared.IWebNotificationDispatcherHost;

interface IBrowserHost {
    void initialize(int pid, String sdkVersion, String sdkHash, IBinder client);
    void disconnect(int pid);
    void clearBrowserContext(String name);
    ICookieManagerHost getCookieManagerHost(String name);
    String getDefaultUserAgent();
    String getJsonWebTokenUrl();
    IWebNotificationDispatcherHost getWebNotificationDispatcherHost();
    void requestDaid(in ResultReceiver resultReceiver);
    void requestSdid(in ResultReceiver resultReceiver);
    void requestMdsUserAgent(String appId, in int[] browserVersions, in ResultReceiver resultReceiver);
    void resolveDnsSrvRecord(String service, String domain, in ResultReceiver resultReceiver);
    void stopAllGlobalMedia();
}
