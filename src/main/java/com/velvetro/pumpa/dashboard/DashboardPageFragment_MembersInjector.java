/*
 * Sets a DashboardPageFragment's single injected dependency, a Repository, after first running the
 * injector for the support-library Fragment supertype.
 */
package com.velvetro.pumpa.dashboard;

import android.support.v4.app.Fragment;

import com.velvetro.pumpa.core.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashboardPageFragment_MembersInjector
    implements MembersInjector<DashboardPageFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<Repository> repositoryProvider;

  /**
   * The asserts apply only with assertions enabled, so null arguments can otherwise slip through
   * until injection.
   */
  public DashboardPageFragment_MembersInjector(MembersInjector<Fragment> supertypeInjector,
      Provider<Repository> repositoryProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(DashboardPageFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype pass runs before setRepo, and the provider is asked again on each injection.
    supertypeInjector.injectMembers(instance);
    instance.setRepo(repositoryProvider.get());
  }

  /**
   * Static factory that forwards both arguments to the constructor unchanged.
   */
  public static MembersInjector<DashboardPageFragment> create(
      MembersInjector<Fragment> supertypeInjector, Provider<Repository> repositoryProvider) {
    return new DashboardPageFragment_MembersInjector(supertypeInjector, repositoryProvider);
  }
}
