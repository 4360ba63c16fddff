/*
 * Single-method contract returning a Task, which f implements to deliver its encoded heartbeat
 * payload.
 */
package com.google.firebase.heartbeatinfo;

import com.google.android.gms.tasks.Task;

public interface i_2 {
    Task a();
}
