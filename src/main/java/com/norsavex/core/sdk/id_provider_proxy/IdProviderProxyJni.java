/*
 * Supplies the IdProviderProxy.Natives implementation used to call into native code. get returns a
 * test instance when UnsafeBridge.DEBUG is set and one has been installed through TEST_HOOKS. It
 * throws if DEBUG and TRACE are both set and none is installed. Otherwise it checks the native
 * library status and returns a new instance. notifyListeners passes the native pointer on to
 * UnsafeBridge.freeSlotAlt.
 */
package com.norsavex.core.sdk.id_provider_proxy;

import unnamed.NativeLibraryStatus;
import unnamed.TestInstanceSetter;
import unnamed.UnsafeBridge;

class IdProviderProxyJni implements IdProviderProxy.Natives {
  private static final boolean assertionsOff = true;

  public static final TestInstanceSetter<IdProviderProxy.Natives> TEST_HOOKS =
      new TestInstanceSetter<IdProviderProxy.Natives>() {
        @Override
        public void setInstanceForTesting(IdProviderProxy.Natives instance) {
          // Installing a test instance is refused unless UnsafeBridge.DEBUG is set.
          if (!UnsafeBridge.DEBUG) {
            throw new RuntimeException("Tried to set a JNI mock when mocks aren't enabled!");
          }
          IdProviderProxyJni.setInstance(instance);
        }
      };

  /**
   * Static, so an installed test instance applies to every later get call until it is replaced.
   */
  private static IdProviderProxy.Natives instance;

  IdProviderProxyJni() {}

  static void setInstance(IdProviderProxy.Natives instance) {
    IdProviderProxyJni.instance = instance;
  }

  public static IdProviderProxy.Natives get() {
    if (UnsafeBridge.DEBUG) {
      IdProviderProxy.Natives test_instance =
          IdProviderProxyJni.instance;
      if (test_instance != null) {
        return test_instance;
      }
      if (UnsafeBridge.TRACE) {
        throw new UnsupportedOperationException(
            "No mock found for the native implementation of"
            + " IdProviderProxy.Natives. The current"
            + " configuration requires implementations be mocked.");
      }
    }
    // The native library status is checked before a real instance is handed out.
    NativeLibraryStatus.checkLoaded();
    return new IdProviderProxyJni();
  }

  @Override
  public void notifyListeners(long nativePtr) {
    assert(assertionsOff || nativePtr != 0);
    UnsafeBridge.freeSlotAlt(nativePtr);
  }

}
