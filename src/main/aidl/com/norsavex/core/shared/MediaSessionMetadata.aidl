package com.norsavex.core.shared;

parcelable MediaSessionMetadata;
