package com.norsavex.core.shared;

parcelable WebNotificationData;
