package com.norsavex.core.shared;

import com.norsavex.core.shared.IClientSessionFactory;

interface IBrowserHostClient {
    void onError(String message);
    void onInitialized(int pid, String sdkVersion, String sdkHash, IClientSessionFactory sessionFactory, in Bundle browserInfo);
}
