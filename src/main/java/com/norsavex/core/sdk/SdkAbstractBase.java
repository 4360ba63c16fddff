/*
 * Declares an empty public abstract class with no members.
 */
package com.norsavex.core.sdk;

public abstract class SdkAbstractBase {
}
