package com.google.firebase.heartbeatinfo;

import unnamed.Task;

/**
 * Implemented by f, which registers itself under this interface.
 */
public interface i_2 {
    Task a();
}
