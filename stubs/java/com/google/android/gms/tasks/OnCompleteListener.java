// Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener
// (play-services-tasks is not served by a registry reachable here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
