/*
 * Gives native code a static lookup of a unique identifier. The integer type selects a provider
 * through UniqueIdProviderFactory, and that provider is queried with the application context.
 */
package com.norsavex.core.sdk.id_interface;

import org.jni_zero.JNINamespace;

import unnamed.AppContextHolder;
import unnamed.UniqueIdProviderFactory;

@JNINamespace("device_agent::android")
public class IdInterface {
  /**
   * A new provider is created on every call; none is cached between calls.
   */
  public static String getUniqueId(int type) {
    return UniqueIdProviderFactory.create(AppContextHolder.getContext(), type)
        .getUniqueId(AppContextHolder.getContext());
  }
}
