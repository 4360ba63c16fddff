package com.norsavex.core.sdk.uva.media;

/**
 * Declares an empty abstract class with no fields, methods or constructors.
 */
public abstract class MediaBaseM {
}
