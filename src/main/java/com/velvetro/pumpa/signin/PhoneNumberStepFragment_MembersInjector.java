/*
 * Supplies a PhoneNumberStepFragment with a navigation controller, API client service, repository
 * and analytics events. The constructor stores a Fragment superclass injector and four providers.
 * injectMembers runs the superclass injector, then fetches one value from each provider and passes
 * it to the fragment's setters in field order. No user session is injected here.
 */
package com.velvetro.pumpa.signin;

import android.support.v4.app.Fragment;

import com.velvetro.pumpa.core.NavigationController;
import com.velvetro.pumpa.core.Repository;
import com.velvetro.pumpa.core.network.ApiClientService;
import com.velvetro.pumpa.utils.MixpanelEvents;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhoneNumberStepFragment_MembersInjector implements MembersInjector<PhoneNumberStepFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<ApiClientService> apiClientServiceProvider;
  private final Provider<Repository> repositoryProvider;
  private final Provider<MixpanelEvents> mixpanelEventsProvider;

  public PhoneNumberStepFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<Repository> repositoryProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider) {
    // These checks work only with assertions enabled; otherwise a null provider fails later inside
    // injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert apiClientServiceProvider != null;
    this.apiClientServiceProvider = apiClientServiceProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert mixpanelEventsProvider != null;
    this.mixpanelEventsProvider = mixpanelEventsProvider;
  }

  @Override
  public void injectMembers(PhoneNumberStepFragment instance) {
    // Null is rejected before the superclass injector or any provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members come first. If a later provider throws, the setters already called stay
    // applied.
    supertypeInjector.injectMembers(instance);
    instance.setNavigationController(navigationControllerProvider.get());
    // The API client goes through setApiService here, where the name step uses
    // setApiClientService.
    instance.setApiService(apiClientServiceProvider.get());
    instance.setRepo(repositoryProvider.get());
    instance.setEvents(mixpanelEventsProvider.get());
  }

  /**
   * Forwards its arguments unchanged to the constructor.
   */
  public static MembersInjector<PhoneNumberStepFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<Repository> repositoryProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider) {
    return new PhoneNumberStepFragment_MembersInjector(
        supertypeInjector,
        navigationControllerProvider,
        apiClientServiceProvider,
        repositoryProvider,
        mixpanelEventsProvider);
  }
}
