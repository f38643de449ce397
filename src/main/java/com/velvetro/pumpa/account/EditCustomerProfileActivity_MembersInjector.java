/*
 * Performs member injection for EditCustomerProfileActivity, which takes five providers besides
 * the BaseActivity injector, more than any other injector here. injectMembers first delegates
 * inherited members to that injector, then sets a repository, a user session, a theme manager, an
 * API client service and an event tracker in that order, calling each provider's get() once per
 * injection. The fields are final and set once, so one injector serves every activity instance.
 * create forwards its arguments positionally to the constructor.
 */
package com.velvetro.pumpa.account;

import com.velvetro.pumpa.core.BaseActivity;
import com.velvetro.pumpa.core.Repository;
import com.velvetro.pumpa.core.UserSession;
import com.velvetro.pumpa.core.network.ApiClientService;
import com.velvetro.pumpa.utils.MixpanelEvents;
import com.velvetro.pumpa.utils.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditCustomerProfileActivity_MembersInjector
    implements MembersInjector<EditCustomerProfileActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<Repository> repositoryProvider;
  private final Provider<UserSession> userSessionProvider;
  private final Provider<ThemeManager> themeManagerProvider;
  private final Provider<ApiClientService> apiClientServiceProvider;
  private final Provider<MixpanelEvents> mixpanelEventsProvider;

  public EditCustomerProfileActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<Repository> repositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<ThemeManager> themeManagerProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider) {
    // Each assert rejects a null provider only when Java assertions are enabled. Otherwise the
    // null is stored and fails with NullPointerException during injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
    assert themeManagerProvider != null;
    this.themeManagerProvider = themeManagerProvider;
    assert apiClientServiceProvider != null;
    this.apiClientServiceProvider = apiClientServiceProvider;
    assert mixpanelEventsProvider != null;
    this.mixpanelEventsProvider = mixpanelEventsProvider;
  }

  @Override
  public void injectMembers(EditCustomerProfileActivity instance) {
    // Null input is rejected with NullPointerException, so no provider is touched for a missing
    // target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited BaseActivity members are set before the subclass setters below, so they are
    // already in place when those setters run.
    supertypeInjector.injectMembers(instance);
    instance.setRepo(repositoryProvider.get());
    instance.setUserSession(userSessionProvider.get());
    instance.setThemeManager(themeManagerProvider.get());
    instance.setApiService(apiClientServiceProvider.get());
    instance.setEvents(mixpanelEventsProvider.get());
  }

  public static MembersInjector<EditCustomerProfileActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<Repository> repositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<ThemeManager> themeManagerProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider) {  
      return new EditCustomerProfileActivity_MembersInjector(supertypeInjector, repositoryProvider, userSessionProvider, themeManagerProvider, apiClientServiceProvider, mixpanelEventsProvider);
  }
}
