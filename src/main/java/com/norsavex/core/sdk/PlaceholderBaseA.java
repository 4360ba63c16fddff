/*
 * Empty abstract class with no members, usable only as a common supertype.
 */
package com.norsavex.core.sdk;

public abstract class PlaceholderBaseA {}
