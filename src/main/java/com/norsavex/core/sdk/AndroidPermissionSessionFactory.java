/*
 * Declares the single operation for creating AndroidPermissionSession instances.
 */
package com.norsavex.core.sdk;

/** @hide */
public interface AndroidPermissionSessionFactory {
    public AndroidPermissionSession createSession();
};
