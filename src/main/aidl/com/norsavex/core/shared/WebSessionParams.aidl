package com.norsavex.core.shared;

parcelable WebSessionParams;
