/*
 * Dagger factory for DeviceProfile. get() and the static provide both call
 * BrowserModule.createDeviceProfile, so every call yields a new profile.
 * Preconditions.checkNotNullFromProvides fails fast if the module returns null.
 */
package com.norsavex.core.browser.util;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class DeviceProfileFactory implements Factory<DeviceProfile> {
  private final BrowserModule module;

  public DeviceProfileFactory(BrowserModule module) {
    this.module = module;
  }

  @Override
  public DeviceProfile get() {
    return provide(module);
  }

  public static DeviceProfileFactory create(BrowserModule module) {
    return new DeviceProfileFactory(module);
  }

  public static DeviceProfile provide(BrowserModule module) {
    return Preconditions.checkNotNullFromProvides(module.createDeviceProfile());
  }
}
