/*
 * Abstract base class with no members and no behavior.
 */
package com.norsavex.core.sdk.uva.media;

public abstract class MediaBase2
{
}
