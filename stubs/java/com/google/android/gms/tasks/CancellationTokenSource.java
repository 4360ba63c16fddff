// Stand-in for Google Play services' com.google.android.gms.tasks.CancellationTokenSource
// (play-services-tasks is not served by a registry reachable here); the code only names the type.
package com.google.android.gms.tasks;

public class CancellationTokenSource {
}
