package com.norsavex.core.sdk;

/**
 * Empty abstract base class.
 */
public abstract class SdkBaseMarker {
}
