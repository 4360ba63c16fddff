/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.norsavex.core.sdk;

public abstract class ReservedSdkTypeD {}
