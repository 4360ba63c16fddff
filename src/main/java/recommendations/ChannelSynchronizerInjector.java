/*
 * Dagger members injector that sets the repository field of a ChannelSynchronizer. injectMembers
 * draws an IconCache from the provider on each call. The static injectIconCache lets a component
 * set the field without an injector instance.
 */
package recommendations;

import com.norsavex.core.browser.launcherchannel.ChannelSynchronizer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelSynchronizerInjector implements MembersInjector<ChannelSynchronizer> {

  private final Provider<IconCache> iconCacheProvider;

  public ChannelSynchronizerInjector(Provider<IconCache> iconCacheProvider) {
    this.iconCacheProvider = iconCacheProvider;
  }

  @Override
  public void injectMembers(ChannelSynchronizer instance) {
    injectIconCache(instance, iconCacheProvider.get());
  }

  public static MembersInjector<ChannelSynchronizer> create(
      Provider<IconCache> iconCacheProvider) {
    return new ChannelSynchronizerInjector(iconCacheProvider);
  }

  public static void injectIconCache(ChannelSynchronizer instance, IconCache iconCache) {
    instance.repository = iconCache;
  }
}
