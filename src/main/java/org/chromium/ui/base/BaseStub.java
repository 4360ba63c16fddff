/*
 * Declares an empty abstract class; it defines no fields or methods.
 */
package org.chromium.ui.base;

public abstract class BaseStub {}
