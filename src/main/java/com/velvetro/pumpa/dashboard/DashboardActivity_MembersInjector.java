/*
 * Sets a DashboardActivity's injected dependencies for Dagger. It first delegates to the
 * BaseActivity supertype injector, then assigns six dependencies, each read from its own Provider
 * at injection time. The class holds no mutable state, so one instance can inject many activities,
 * one after another or side by side. Each call yields whatever the providers return at that
 * moment.
 */
package com.velvetro.pumpa.dashboard;

import com.velvetro.pumpa.core.BaseActivity;
import com.velvetro.pumpa.core.BusinessConfiguration;
import com.velvetro.pumpa.core.NavigationController;
import com.velvetro.pumpa.core.Repository;
import com.velvetro.pumpa.core.UserSession;
import com.velvetro.pumpa.core.network.ApiClientService;
import com.velvetro.pumpa.utils.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashboardActivity_MembersInjector implements MembersInjector<DashboardActivity> {
  /**
   * Covers the members BaseActivity declares, so the inherited fields are filled by the same
   * injection call.
   */
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<ThemeManager> themeManagerProvider;
  private final Provider<Repository> repositoryProvider;
  private final Provider<ApiClientService> apiClientServiceProvider;
  private final Provider<UserSession> userSessionProvider;
  private final Provider<BusinessConfiguration> businessConfigurationProvider;

  public DashboardActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<ThemeManager> themeManagerProvider, Provider<Repository> repositoryProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<UserSession> userSessionProvider,
      Provider<BusinessConfiguration> businessConfigurationProvider) {
    // Active only with assertions enabled. Without them, a null provider is accepted here and only
    // fails when injectMembers calls get() on it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert themeManagerProvider != null;
    this.themeManagerProvider = themeManagerProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert apiClientServiceProvider != null;
    this.apiClientServiceProvider = apiClientServiceProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
    assert businessConfigurationProvider != null;
    this.businessConfigurationProvider = businessConfigurationProvider;
  }

  @Override
  public void injectMembers(DashboardActivity instance) {
    // The null check comes before the supertype pass, so a null target causes no partial
    // injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are set first. The six setters below then run in declaration order, each
    // with a fresh get().
    supertypeInjector.injectMembers(instance);
    instance.setNavigationController(navigationControllerProvider.get());
    instance.setThemeManager(themeManagerProvider.get());
    // The setter names differ from the provider names: setRepo takes the Repository and
    // setApiService takes the ApiClientService. Any rename must keep these pairings.
    instance.setRepo(repositoryProvider.get());
    instance.setApiService(apiClientServiceProvider.get());
    instance.setUserSession(userSessionProvider.get());
    instance.setBusinessConfiguration(businessConfigurationProvider.get());
  }

  /**
   * Static factory that takes the same seven arguments in the same order as the constructor and
   * simply forwards them.
   */
  public static MembersInjector<DashboardActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<ThemeManager> themeManagerProvider, Provider<Repository> repositoryProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<UserSession> userSessionProvider,
      Provider<BusinessConfiguration> businessConfigurationProvider) {
    return new DashboardActivity_MembersInjector(supertypeInjector, navigationControllerProvider,
        themeManagerProvider, repositoryProvider, apiClientServiceProvider, userSessionProvider,
        businessConfigurationProvider);
  }
}
