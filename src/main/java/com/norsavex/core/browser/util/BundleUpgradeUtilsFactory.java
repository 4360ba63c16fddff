package com.norsavex.core.browser.util;

import di.ProvisionChecks;
import di.ValueFactory;

import inject.ValueProvider;

/**
 * Each get() resolves a DeviceProfile through the provider and builds a new BundleUpgradeUtils via
 * the module.
 */
public final class BundleUpgradeUtilsFactory implements ValueFactory<BundleUpgradeUtils> {
  private final BrowserModule module;

  private final ValueProvider<DeviceProfile> deviceProfileProvider;

  public BundleUpgradeUtilsFactory(BrowserModule module,
      ValueProvider<DeviceProfile> deviceProfileProvider) {
    this.module = module;
    this.deviceProfileProvider = deviceProfileProvider;
  }

  @Override
  public BundleUpgradeUtils get() {
    return provide(module, deviceProfileProvider.get());
  }

  public static BundleUpgradeUtilsFactory create(BrowserModule module,
      ValueProvider<DeviceProfile> deviceProfileProvider) {
    return new BundleUpgradeUtilsFactory(module, deviceProfileProvider);
  }

  public static BundleUpgradeUtils provide(BrowserModule module, DeviceProfile deviceProfile) {
    return ProvisionChecks.checkNotNull(module.createBundleUpgradeUtils(deviceProfile));
  }
}
