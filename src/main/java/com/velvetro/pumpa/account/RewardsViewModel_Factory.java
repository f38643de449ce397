/*
 * Builds a RewardsViewModel on demand. Each get() call asks the cache provider for a RewardsCache
 * and passes it to a new view model, so repeated calls yield distinct view model objects.
 */
package com.velvetro.pumpa.account;

import com.velvetro.pumpa.core.RewardsCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RewardsViewModel_Factory implements Factory<RewardsViewModel> {
  private final Provider<RewardsCache> rewardsCacheProvider;

  public RewardsViewModel_Factory(Provider<RewardsCache> rewardsCacheProvider) {  
    assert rewardsCacheProvider != null;
    this.rewardsCacheProvider = rewardsCacheProvider;
  }

  @Override
  public RewardsViewModel get() {
    return new RewardsViewModel(rewardsCacheProvider.get());
  }

  public static Factory<RewardsViewModel> create(Provider<RewardsCache> rewardsCacheProvider) {
      return new RewardsViewModel_Factory(rewardsCacheProvider);
  }
}
