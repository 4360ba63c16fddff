/*
 * Declares another empty public abstract class without members or behavior.
 */
package com.norsavex.core.sdk;

public abstract class SdkAbstractHelper {
}
