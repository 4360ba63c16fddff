/*
 * Declares an empty abstract base type with no members.
 */
package com.norsavex.core.sdk.uva.media;

public abstract class MediaBase {
}
