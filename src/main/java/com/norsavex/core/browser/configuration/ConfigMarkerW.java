/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.norsavex.core.browser.configuration;

public abstract class ConfigMarkerW {}
