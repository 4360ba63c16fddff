package com.norsavex.core.shared;

parcelable ParcelableArrayOfByteArrays;
