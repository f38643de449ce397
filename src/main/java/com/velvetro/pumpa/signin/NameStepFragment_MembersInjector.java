/*
 * Supplies a NameStepFragment with five collaborators: navigation controller, API client service,
 * user session, repository and analytics events. The constructor only stores a Fragment superclass
 * injector and five providers, and nothing is fetched until injectMembers. That method injects
 * superclass members first, then calls one provider per setter in the order the fields are
 * declared. Each injection takes fresh values from the providers, so whether two fragments share
 * an instance depends on how the providers are bound.
 */
package com.velvetro.pumpa.signin;

import android.support.v4.app.Fragment;

import com.velvetro.pumpa.core.NavigationController;
import com.velvetro.pumpa.core.Repository;
import com.velvetro.pumpa.core.UserSession;
import com.velvetro.pumpa.core.network.ApiClientService;
import com.velvetro.pumpa.utils.MixpanelEvents;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NameStepFragment_MembersInjector implements MembersInjector<NameStepFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<ApiClientService> apiClientServiceProvider;
  private final Provider<UserSession> userSessionProvider;
  private final Provider<Repository> repositoryProvider;
  private final Provider<MixpanelEvents> mixpanelEventsProvider;

  public NameStepFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Repository> repositoryProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider) {
    // Each assert checks only when assertions are enabled. Without them, a null provider is kept
    // and its NullPointerException appears when injectMembers calls it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert apiClientServiceProvider != null;
    this.apiClientServiceProvider = apiClientServiceProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert mixpanelEventsProvider != null;
    this.mixpanelEventsProvider = mixpanelEventsProvider;
  }

  @Override
  public void injectMembers(NameStepFragment instance) {
    // Refusing null here means no provider is called for a missing target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are filled before any of the five subclass setters runs.
    supertypeInjector.injectMembers(instance);
    instance.setNavigationController(navigationControllerProvider.get());
    instance.setApiClientService(apiClientServiceProvider.get());
    instance.setUserSession(userSessionProvider.get());
    instance.setRepo(repositoryProvider.get());
    // Events are set last. A provider that throws part way leaves the earlier setters applied and
    // the later ones not.
    instance.setEvents(mixpanelEventsProvider.get());
  }

  /**
   * Static factory with the same parameter order as the constructor.
   */
  public static MembersInjector<NameStepFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Repository> repositoryProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider) {
    return new NameStepFragment_MembersInjector(
        supertypeInjector,
        navigationControllerProvider,
        apiClientServiceProvider,
        userSessionProvider,
        repositoryProvider,
        mixpanelEventsProvider);
  }
}
