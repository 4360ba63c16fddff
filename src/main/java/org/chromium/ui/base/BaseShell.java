/*
 * Declares an empty abstract class; nothing in it holds state or logic.
 */
package org.chromium.ui.base;

public abstract class BaseShell {}
