/*
 * Dagger members injector that sets the report popup's analytics field to whatever its provider
 * returns, cast to EventTracker.
 */
package popups;

import javax.inject.Provider;

import app.analytics.EventTracker;

import dagger.MembersInjector;

public final class ReportIssuePopupInjector implements MembersInjector {
  private final Provider provider;

  public ReportIssuePopupInjector(Provider provider) {
    this.provider = provider;
  }

  public static MembersInjector create(Provider provider) {
    return new ReportIssuePopupInjector(provider);
  }

  public static void injectAnalytics(ReportIssuePopup instance, EventTracker analytics) {
    instance.analytics = analytics;
  }

  @Override
  public void injectMembers(Object instance) {
    // Casts the untyped instance, so only ReportIssuePopup objects may be passed.
    injectReportIssuePopup((ReportIssuePopup) instance);
  }

  public void injectReportIssuePopup(ReportIssuePopup instance) {
    // Calls provider.get() on each injection; whether that yields a new tracker depends on the
    // provider's binding.
    injectAnalytics(instance, (EventTracker) provider.get());
  }
}
