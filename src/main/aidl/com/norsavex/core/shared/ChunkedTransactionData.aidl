package com.norsavex.core.shared;

parcelable ChunkedTransactionData;
