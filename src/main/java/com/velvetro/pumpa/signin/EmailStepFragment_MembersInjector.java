/*
 * Supplies an EmailStepFragment with a navigation controller. injectMembers runs the Fragment
 * superclass injector, then hands the provider's current value to setNavigationController.
 */
package com.velvetro.pumpa.signin;

import android.support.v4.app.Fragment;

import com.velvetro.pumpa.core.NavigationController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmailStepFragment_MembersInjector implements MembersInjector<EmailStepFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<NavigationController> navigationControllerProvider;

  public EmailStepFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider) {
    // These asserts guard the constructor only when assertions are on; a null stored here breaks
    // injectMembers later.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  @Override
  public void injectMembers(EmailStepFragment instance) {
    // A null fragment is refused before any injection takes place.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass first, then the one subclass setter.
    supertypeInjector.injectMembers(instance);
    instance.setNavigationController(navigationControllerProvider.get());
  }

  public static MembersInjector<EmailStepFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider) {
    // Same result as calling the constructor.
    return new EmailStepFragment_MembersInjector(supertypeInjector, navigationControllerProvider);
  }
}
