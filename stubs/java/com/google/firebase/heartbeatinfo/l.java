// Stand-in for Firebase's com.google.firebase.heartbeatinfo.HeartBeatResult (firebase-common is
// not served by a registry reachable here), under the name the code writes: b() = getUsedDates,
// c() = getUserAgent.
package com.google.firebase.heartbeatinfo;

import java.util.List;

public abstract class l {
    public abstract List b();

    public abstract String c();
}
