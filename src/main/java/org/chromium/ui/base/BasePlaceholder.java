/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package org.chromium.ui.base;

public abstract class BasePlaceholder {}
