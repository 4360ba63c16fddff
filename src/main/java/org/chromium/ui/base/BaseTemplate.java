/*
 * Declares an empty abstract class that has no members or logic.
 */
package org.chromium.ui.base;

public abstract class BaseTemplate {}
