/*
 * Sets the NavigationController on a PunchcardGesturesImpl. Unlike the other injectors, it has no
 * supertype injector, so only this one setter runs.
 */
package com.velvetro.pumpa.punchcards;

import com.velvetro.pumpa.core.NavigationController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PunchcardGesturesImpl_MembersInjector implements
    MembersInjector<PunchcardGesturesImpl> {
  private final Provider<NavigationController> navigationControllerProvider;

  /**
   * The single provider is checked for null only when assertions are enabled.
   */
  public PunchcardGesturesImpl_MembersInjector(
      Provider<NavigationController> navigationControllerProvider) {
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  @Override
  public void injectMembers(PunchcardGesturesImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() happens on each call, so the binding decides whether instances share a
    // controller.
    instance.setNavigationController(navigationControllerProvider.get());
  }

  public static MembersInjector<PunchcardGesturesImpl> create(
      Provider<NavigationController> navigationControllerProvider) {
    return new PunchcardGesturesImpl_MembersInjector(navigationControllerProvider);
  }
}
