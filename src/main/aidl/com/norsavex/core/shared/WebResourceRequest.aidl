package com.norsavex.core.shared;

parcelable WebResourceRequest;
