/*
 * Supplies a ProfilePictureStepFragment with a navigation controller, API client service, user
 * session, repository and analytics events. Construction only stores a Fragment superclass
 * injector and five providers. injectMembers injects superclass members, then asks each provider
 * for one value and passes it to the matching setter, navigation first and events last. Because
 * providers are consulted on each call, injecting two fragments can yield shared or distinct
 * objects depending on each provider's binding.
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

public final class ProfilePictureStepFragment_MembersInjector implements MembersInjector<ProfilePictureStepFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<ApiClientService> apiClientServiceProvider;
  private final Provider<UserSession> userSessionProvider;
  private final Provider<Repository> repositoryProvider;
  private final Provider<MixpanelEvents> mixpanelEventsProvider;

  public ProfilePictureStepFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Repository> repositoryProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider) {
    // These asserts are active only when assertions are enabled. A null that slips past is
    // reported as a NullPointerException when injectMembers calls that provider.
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
  public void injectMembers(ProfilePictureStepFragment instance) {
    // No provider is touched for a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass first, so inherited members are set before the subclass's own.
    supertypeInjector.injectMembers(instance);
    instance.setNavigationController(navigationControllerProvider.get());
    instance.setApiService(apiClientServiceProvider.get());
    instance.setUserSession(userSessionProvider.get());
    instance.setRepo(repositoryProvider.get());
    // This is the last setter; a provider that throws before this point leaves the fragment partly
    // injected.
    instance.setEvents(mixpanelEventsProvider.get());
  }

  /**
   * Static factory whose parameter order matches the constructor.
   */
  public static MembersInjector<ProfilePictureStepFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Repository> repositoryProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider) {
    return new ProfilePictureStepFragment_MembersInjector(
        supertypeInjector,
        navigationControllerProvider,
        apiClientServiceProvider,
        userSessionProvider,
        repositoryProvider,
        mixpanelEventsProvider);
  }
}
