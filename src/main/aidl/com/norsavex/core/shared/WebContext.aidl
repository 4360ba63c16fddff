package com.norsavex.core.shared;

parcelable WebContext;
