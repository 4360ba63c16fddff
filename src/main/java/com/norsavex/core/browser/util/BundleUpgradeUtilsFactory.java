/*
 * Dagger factory for BundleUpgradeUtils. get() takes a DeviceProfile from the provider on every
 * call and passes it to BrowserModule.createBundleUpgradeUtils. The static provide wraps that call
 * so a null result fails through Preconditions.checkNotNullFromProvides instead of being injected.
 */
package com.norsavex.core.browser.util;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BundleUpgradeUtilsFactory implements Factory<BundleUpgradeUtils> {
  private final BrowserModule module;

  private final Provider<DeviceProfile> deviceProfileProvider;

  public BundleUpgradeUtilsFactory(BrowserModule module,
      Provider<DeviceProfile> deviceProfileProvider) {
    this.module = module;
    this.deviceProfileProvider = deviceProfileProvider;
  }

  @Override
  public BundleUpgradeUtils get() {
    // Each call asks the provider again, so the module builds a new instance every time.
    return provide(module, deviceProfileProvider.get());
  }

  public static BundleUpgradeUtilsFactory create(BrowserModule module,
      Provider<DeviceProfile> deviceProfileProvider) {
    return new BundleUpgradeUtilsFactory(module, deviceProfileProvider);
  }

  public static BundleUpgradeUtils provide(BrowserModule module, DeviceProfile deviceProfile) {
    return Preconditions.checkNotNullFromProvides(module.createBundleUpgradeUtils(deviceProfile));
  }
}
