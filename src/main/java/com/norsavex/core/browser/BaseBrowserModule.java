/*
 * Empty abstract class with no members; it adds no behavior.
 */
package com.norsavex.core.browser;

public abstract class BaseBrowserModule {
}
