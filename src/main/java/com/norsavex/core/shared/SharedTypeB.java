/*
 * Empty abstract class declared on one line; it defines no members.
 */
package com.norsavex.core.shared;

public abstract class SharedTypeB {}
