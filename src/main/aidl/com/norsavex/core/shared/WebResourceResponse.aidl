package com.norsavex.core.shared;

parcelable WebResourceResponse;
