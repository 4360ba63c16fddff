// Stand-in for Firebase's com.google.firebase.heartbeatinfo.HeartBeatInfo (firebase-common is not
// served by a registry reachable here), under the name the code writes; the code only registers
// under the type.
package com.google.firebase.heartbeatinfo;

public interface j {
}
