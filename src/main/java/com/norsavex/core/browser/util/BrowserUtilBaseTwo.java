/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.norsavex.core.browser.util;

public abstract class BrowserUtilBaseTwo {}
