package com.norsavex.core.shared;

parcelable SyncResultReceiver;
