/*
 * Empty abstract class with no members; it cannot be instantiated itself.
 */
package com.norsavex.core.sdk.uva.media;

public abstract class DecoderStateMarker {}
