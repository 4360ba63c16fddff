package recommendations;

import com.norsavex.core.browser.launcherchannel.ChannelSynchronizer;

import unnamed.r2$b;

import Z1.a_2;

public final class ChannelSynchronizerInjector implements r2$b<ChannelSynchronizer> {

  private final a_2<IconCache> iconCacheProvider;

  public ChannelSynchronizerInjector(a_2<IconCache> iconCacheProvider) {
    this.iconCacheProvider = iconCacheProvider;
  }

  @Override
  public void injectMembers(ChannelSynchronizer instance) {
    injectIconCache(instance, iconCacheProvider.get());
  }

  public static r2$b<ChannelSynchronizer> create(
      a_2<IconCache> iconCacheProvider) {
    return new ChannelSynchronizerInjector(iconCacheProvider);
  }

  public static void injectIconCache(ChannelSynchronizer instance, IconCache iconCache) {
    instance.repository = iconCache;
  }
}
