/*
 * Fills a TutorialPageFragment's injectable members: the support Fragment injector runs first,
 * then a Repository obtained from the provider is handed to setRepo. Each injectMembers call asks
 * the provider again, so whether fragments share one Repository depends on how that provider is
 * scoped.
 */
package com.velvetro.pumpa.tutorial;

import android.support.v4.app.Fragment;

import com.velvetro.pumpa.core.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialPageFragment_MembersInjector
    implements MembersInjector<TutorialPageFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<Repository> repositoryProvider;

  public TutorialPageFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector, Provider<Repository> repositoryProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(TutorialPageFragment instance) {
    // A null instance is rejected with NullPointerException before any injector or provider is
    // touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.setRepo(repositoryProvider.get());
  }

  public static MembersInjector<TutorialPageFragment> create(
      MembersInjector<Fragment> supertypeInjector, Provider<Repository> repositoryProvider) {
    return new TutorialPageFragment_MembersInjector(supertypeInjector, repositoryProvider);
  }
}
