/*
 * Supplies a SignInActivity with a navigation controller, API client service, repository and theme
 * manager. The stored superclass injector is for BaseActivity, so members inherited from
 * BaseActivity are filled before this class's four setters run. Each injectMembers call fetches
 * fresh values from the providers in field order.
 */
package com.velvetro.pumpa.signin;

import com.velvetro.pumpa.core.BaseActivity;
import com.velvetro.pumpa.core.NavigationController;
import com.velvetro.pumpa.core.Repository;
import com.velvetro.pumpa.core.network.ApiClientService;
import com.velvetro.pumpa.utils.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignInActivity_MembersInjector implements MembersInjector<SignInActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<ApiClientService> apiClientServiceProvider;
  private final Provider<Repository> repositoryProvider;
  /**
   * Source of the ThemeManager passed to setThemeManager, a dependency none of the sign-in
   * fragments receive.
   */
  private final Provider<ThemeManager> themeManagerProvider;

  public SignInActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<Repository> repositoryProvider,
      Provider<ThemeManager> themeManagerProvider) {
    // Only enforced when assertions are enabled; otherwise a null provider surfaces as a
    // NullPointerException during injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert apiClientServiceProvider != null;
    this.apiClientServiceProvider = apiClientServiceProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert themeManagerProvider != null;
    this.themeManagerProvider = themeManagerProvider;
  }

  @Override
  public void injectMembers(SignInActivity instance) {
    // Fails fast on null, before any injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // BaseActivity members go first, and the theme manager is set last, after navigation, API
    // service and repository.
    supertypeInjector.injectMembers(instance);
    instance.setNavigationController(navigationControllerProvider.get());
    instance.setApiService(apiClientServiceProvider.get());
    instance.setRepo(repositoryProvider.get());
    instance.setThemeManager(themeManagerProvider.get());
  }

  /**
   * Builds the injector exactly as the constructor would.
   */
  public static MembersInjector<SignInActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<Repository> repositoryProvider,
      Provider<ThemeManager> themeManagerProvider) {
    return new SignInActivity_MembersInjector(
        supertypeInjector,
        navigationControllerProvider,
        apiClientServiceProvider,
        repositoryProvider,
        themeManagerProvider);
  }
}
