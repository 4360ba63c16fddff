package com.norsavex.core.shared;

parcelable MediaSessionImage;
