package com.norsavex.core.shared;

interface IBroadcastResourceSession {
    IBroadcastResourceHost getBroadcastResourceHost();
    void dispose();
}
