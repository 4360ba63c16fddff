// Stand-in for Firebase's com.google.firebase.heartbeatinfo.HeartBeatConsumer (firebase-common is
// not served by a registry reachable here), under the name the code writes: marks a library that
// wants heartbeats sent.
package com.google.firebase.heartbeatinfo;

public interface g_2 {
}
