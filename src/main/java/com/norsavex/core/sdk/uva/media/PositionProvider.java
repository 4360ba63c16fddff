/*
 * Single-method source of a position, read by SampleDecoder.initialize.
 */
package com.norsavex.core.sdk.uva.media;

interface PositionProvider
{
    long getPositionUs();
}
