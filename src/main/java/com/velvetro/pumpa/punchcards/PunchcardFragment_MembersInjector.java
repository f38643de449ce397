/*
 * Sets a PunchcardFragment's injected dependencies. It runs the support-library Fragment supertype
 * injector first, then sets a NavigationController and a Repository, taking each from its Provider
 * on every injection. The fields are final, so one injector can serve many fragment instances.
 */
package com.velvetro.pumpa.punchcards;

import android.support.v4.app.Fragment;

import com.velvetro.pumpa.core.NavigationController;
import com.velvetro.pumpa.core.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PunchcardFragment_MembersInjector
    implements MembersInjector<PunchcardFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<Repository> repositoryProvider;

  /**
   * With assertions disabled, these checks are skipped and null arguments are stored without
   * complaint.
   */
  public PunchcardFragment_MembersInjector(MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<Repository> repositoryProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(PunchcardFragment instance) {
    // A null fragment is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype pass runs first, then the navigation controller and then the repository are
    // set in that order.
    supertypeInjector.injectMembers(instance);
    instance.setNavigationController(navigationControllerProvider.get());
    instance.setRepo(repositoryProvider.get());
  }

  /**
   * Static factory that forwards the same three arguments in the same order to the constructor.
   */
  public static MembersInjector<PunchcardFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<Repository> repositoryProvider) {
    return new PunchcardFragment_MembersInjector(supertypeInjector, navigationControllerProvider,
        repositoryProvider);
  }
}
