/*
 * Injects a RewardsFragment with a RewardsViewModel and a repository after the Fragment injector
 * has filled inherited members. The view model arrives through a provider like the other
 * dependency, so the fragment is handed whatever RewardsViewModel that provider yields on each
 * injection.
 */
package com.velvetro.pumpa.account;

import android.support.v4.app.Fragment;

import com.velvetro.pumpa.core.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RewardsFragment_MembersInjector
    implements MembersInjector<RewardsFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<RewardsViewModel> rewardsViewModelProvider;
  private final Provider<Repository> repositoryProvider;

  public RewardsFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<RewardsViewModel> rewardsViewModelProvider,
      Provider<Repository> repositoryProvider) {
    // With assertions disabled these checks do nothing, and a null provider fails only when
    // injectMembers calls get() on it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert rewardsViewModelProvider != null;
    this.rewardsViewModelProvider = rewardsViewModelProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(RewardsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The Fragment injector runs before both setters.
    supertypeInjector.injectMembers(instance);
    instance.setRewardsViewModel(rewardsViewModelProvider.get());
    instance.setRepo(repositoryProvider.get());
  }

  public static MembersInjector<RewardsFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<RewardsViewModel> rewardsViewModelProvider,
      Provider<Repository> repositoryProvider) {  
      return new RewardsFragment_MembersInjector(supertypeInjector, rewardsViewModelProvider, repositoryProvider);
  }
}
