/*
 * Sets a PunchcardsActivity's injected dependencies. The BaseActivity supertype injector runs
 * first, then a Repository and a NavigationController are set, each taken from its Provider during
 * the same call. The injector itself keeps only final references and can be reused for any number
 * of activities.
 */
package com.velvetro.pumpa.punchcards;

import com.velvetro.pumpa.core.BaseActivity;
import com.velvetro.pumpa.core.NavigationController;
import com.velvetro.pumpa.core.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PunchcardsActivity_MembersInjector implements
    MembersInjector<PunchcardsActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<Repository> repositoryProvider;
  private final Provider<NavigationController> navigationControllerProvider;

  /**
   * These asserts reject null arguments only when Java assertions are enabled.
   */
  public PunchcardsActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<Repository> repositoryProvider,
      Provider<NavigationController> navigationControllerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  @Override
  public void injectMembers(PunchcardsActivity instance) {
    // A null activity throws before any member is injected, so there is no partial state.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited BaseActivity members are set first, then setRepo and setNavigationController in
    // that order.
    supertypeInjector.injectMembers(instance);
    instance.setRepo(repositoryProvider.get());
    instance.setNavigationController(navigationControllerProvider.get());
  }

  /**
   * Static factory equivalent to the constructor, with arguments in the same order.
   */
  public static MembersInjector<PunchcardsActivity> create(
      MembersInjector<BaseActivity> supertypeInjector, Provider<Repository> repositoryProvider,
      Provider<NavigationController> navigationControllerProvider) {
    return new PunchcardsActivity_MembersInjector(supertypeInjector, repositoryProvider,
        navigationControllerProvider);
  }
}
