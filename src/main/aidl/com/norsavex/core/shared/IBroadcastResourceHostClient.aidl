package com.norsavex.core.shared;

import com.norsavex.core.shared.SyncResultReceiver;

interface IBroadcastResourceHostClient {
    void onResourceGranted(int resourceId);
    void onResourceReleaseRequested(in SyncResultReceiver receiver);
}
