/*
 * Declares an abstract type whose body holds no members at all.
 */
package com.norsavex.core.sdk.uva.drm;

public abstract class DrmMessageBase
{
}
