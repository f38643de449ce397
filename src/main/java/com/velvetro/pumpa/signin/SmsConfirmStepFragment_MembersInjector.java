/*
 * Supplies a SmsConfirmStepFragment with a navigation controller, API client service, repository
 * and analytics events. The constructor stores a Fragment superclass injector and four providers.
 * injectMembers runs the superclass injector, then takes one value from each provider and hands it
 * to the matching setter in field order. Values are fetched on each injection, so this class holds
 * nothing obtained from the providers.
 */
package com.velvetro.pumpa.signin;

import android.support.v4.app.Fragment;

import com.velvetro.pumpa.core.NavigationController;
import com.velvetro.pumpa.core.Repository;
import com.velvetro.pumpa.core.network.ApiClientService;
import com.velvetro.pumpa.utils.MixpanelEvents;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmsConfirmStepFragment_MembersInjector implements MembersInjector<SmsConfirmStepFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<ApiClientService> apiClientServiceProvider;
  private final Provider<Repository> repositoryProvider;
  private final Provider<MixpanelEvents> mixpanelEventsProvider;

  public SmsConfirmStepFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<Repository> repositoryProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider) {
    // These asserts only run with assertions enabled; otherwise a null provider fails when
    // injectMembers calls it.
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
  public void injectMembers(SmsConfirmStepFragment instance) {
    // A null fragment is rejected before anything is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members come first. A provider that throws later leaves the earlier setters
    // applied.
    supertypeInjector.injectMembers(instance);
    instance.setNavigationController(navigationControllerProvider.get());
    instance.setApiService(apiClientServiceProvider.get());
    instance.setRepo(repositoryProvider.get());
    // Events are set last, after navigation, API service and repository.
    instance.setEvents(mixpanelEventsProvider.get());
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<SmsConfirmStepFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<Repository> repositoryProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider) {
    return new SmsConfirmStepFragment_MembersInjector(
        supertypeInjector,
        navigationControllerProvider,
        apiClientServiceProvider,
        repositoryProvider,
        mixpanelEventsProvider);
  }
}
