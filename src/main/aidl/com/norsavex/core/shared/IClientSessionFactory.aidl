package com.norsavex.core.shared;

import com.norsavex.core.shared.IBroadcastResourceHostClient;
import com.norsavex.core.shared.IBroadcastResourceSession;
import com.norsavex.core.shared.IWebSession;
import com.norsavex.core.shared.WebSessionParams;

interface IClientSessionFactory {
    IBroadcastResourceSession createBroadcastResourceSession(IBroadcastResourceHostClient hostClient);
    IWebSession createWebSession(in WebSessionParams params);
}
