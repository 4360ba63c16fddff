package org.chromium.ui.base;

/**
 * Declares no members, so subclasses inherit nothing beyond Object.
 */
public abstract class SessionDao {}
