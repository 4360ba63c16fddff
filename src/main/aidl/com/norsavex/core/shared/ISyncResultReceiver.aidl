package com.norsavex.core.shared;

oneway interface ISyncResultReceiver {
    void send(int resultCode, in Bundle resultData);
}
