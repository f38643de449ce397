/*
 * Supplies a SignInWithSmsActivity with a navigation controller and a theme manager. injectMembers
 * runs the BaseActivity superclass injector, then fetches one value from each provider and passes
 * it to the matching setter.
 */
package com.velvetro.pumpa.signin;

import com.velvetro.pumpa.core.BaseActivity;
import com.velvetro.pumpa.core.NavigationController;
import com.velvetro.pumpa.utils.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignInWithSmsActivity_MembersInjector implements MembersInjector<SignInWithSmsActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<NavigationController> navigationControllerProvider;
  /**
   * Queried once per injectMembers call, not at construction.
   */
  private final Provider<ThemeManager> themeManagerProvider;

  public SignInWithSmsActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<ThemeManager> themeManagerProvider) {
    // Checked only with assertions enabled; otherwise a null provider fails at injection time.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert themeManagerProvider != null;
    this.themeManagerProvider = themeManagerProvider;
  }

  @Override
  public void injectMembers(SignInWithSmsActivity instance) {
    // Null is refused before any injector or provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // BaseActivity members are injected before the navigation and theme setters.
    supertypeInjector.injectMembers(instance);
    instance.setNavigationController(navigationControllerProvider.get());
    instance.setThemeManager(themeManagerProvider.get());
  }

  /**
   * Forwards to the constructor without further checks of its own.
   */
  public static MembersInjector<SignInWithSmsActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<ThemeManager> themeManagerProvider) {
    return new SignInWithSmsActivity_MembersInjector(
        supertypeInjector,
        navigationControllerProvider,
        themeManagerProvider);
  }
}
