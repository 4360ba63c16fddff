/*
 * Declares an empty abstract class with no fields or methods.
 */
package org.chromium.ui.base;

public abstract class BaseHolder {}
