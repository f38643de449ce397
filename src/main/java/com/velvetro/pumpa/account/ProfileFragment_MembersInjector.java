/*
 * Injects a ProfileFragment. The support-library Fragment injector handles inherited members
 * first, then the fragment receives a navigation controller, a user session and an API client
 * service through its setters. Unlike the activity injectors beside it, the supertype here is
 * Fragment rather than BaseActivity, and no theme manager or event tracker is supplied. Each
 * injectMembers call invokes get() on all three providers again rather than holding earlier
 * results.
 */
package com.velvetro.pumpa.account;

import android.support.v4.app.Fragment;

import com.velvetro.pumpa.core.NavigationController;
import com.velvetro.pumpa.core.UserSession;
import com.velvetro.pumpa.core.network.ApiClientService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector
    implements MembersInjector<ProfileFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<UserSession> userSessionProvider;
  private final Provider<ApiClientService> apiClientServiceProvider;

  public ProfileFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<UserSession> userSessionProvider,
      Provider<ApiClientService> apiClientServiceProvider) {
    // Null providers are caught here only with assertions enabled. Otherwise they pass silently
    // and fail on the first injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
    assert apiClientServiceProvider != null;
    this.apiClientServiceProvider = apiClientServiceProvider;
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fragment-level injection comes before the ProfileFragment setters, so inherited members are
    // set first.
    supertypeInjector.injectMembers(instance);
    instance.setNavigationController(navigationControllerProvider.get());
    instance.setUserSession(userSessionProvider.get());
    instance.setApiService(apiClientServiceProvider.get());
  }

  public static MembersInjector<ProfileFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<UserSession> userSessionProvider,
      Provider<ApiClientService> apiClientServiceProvider) {  
      return new ProfileFragment_MembersInjector(supertypeInjector, navigationControllerProvider, userSessionProvider, apiClientServiceProvider);
  }
}
