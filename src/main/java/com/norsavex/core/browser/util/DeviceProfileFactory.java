package com.norsavex.core.browser.util;

import di.ProvisionChecks;
import di.ValueFactory;

/**
 * Each get() asks the module for a new DeviceProfile.
 */
public final class DeviceProfileFactory implements ValueFactory<DeviceProfile> {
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
    return ProvisionChecks.checkNotNull(module.createDeviceProfile());
  }
}
