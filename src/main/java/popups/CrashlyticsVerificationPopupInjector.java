/*
 * Dagger members injector that fills the crash popup's crashlytics field from a provider. Each
 * injection calls provider.get() and casts the result to AnalyticsGate, so the provider must yield
 * that type.
 */
package popups;

import javax.inject.Provider;

import app.analytics2.AnalyticsGate;

import dagger.MembersInjector;

public final class CrashlyticsVerificationPopupInjector implements MembersInjector {
  private final Provider provider;

  public CrashlyticsVerificationPopupInjector(Provider provider) {
    this.provider = provider;
  }

  public static MembersInjector create(Provider provider) {
    return new CrashlyticsVerificationPopupInjector(provider);
  }

  public static void injectCrashlytics(CrashlyticsVerificationPopup instance, AnalyticsGate crashlytics) {
    instance.crashlytics = crashlytics;
  }

  @Override
  public void injectMembers(Object instance) {
    // Casts the untyped instance; passing anything but a CrashlyticsVerificationPopup throws
    // ClassCastException.
    injectCrashVerificationPopup((CrashlyticsVerificationPopup) instance);
  }

  public void injectCrashVerificationPopup(CrashlyticsVerificationPopup instance) {
    injectCrashlytics(instance, (AnalyticsGate) provider.get());
  }
}
