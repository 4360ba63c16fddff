/*
 * Declares an empty abstract class with no members and no behavior.
 */
package org.chromium.ui.base;

public abstract class BaseSkeleton {}
