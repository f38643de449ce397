/*
 * Supplies an EditCreditCardActivity with its dependencies. After the BaseActivity injector runs,
 * the activity gets a theme manager, an event tracker, an API client service and a user session
 * via setters, with one provider call each. Its constructor lists the tracker provider before the
 * API service provider, the reverse of AddCreditCardActivity_MembersInjector. Callers must follow
 * this class's own order, and because the provider types differ, a swap fails to compile.
 */
package com.velvetro.pumpa.account;

import com.velvetro.pumpa.core.BaseActivity;
import com.velvetro.pumpa.core.UserSession;
import com.velvetro.pumpa.core.network.ApiClientService;
import com.velvetro.pumpa.utils.MixpanelEvents;
import com.velvetro.pumpa.utils.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditCreditCardActivity_MembersInjector
    implements MembersInjector<EditCreditCardActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ThemeManager> themeManagerProvider;
  private final Provider<MixpanelEvents> mixpanelEventsProvider;
  private final Provider<ApiClientService> apiClientServiceProvider;
  private final Provider<UserSession> userSessionProvider;

  public EditCreditCardActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ThemeManager> themeManagerProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<UserSession> userSessionProvider) {
    // The asserts only guard against null providers when assertions are enabled. Without them a
    // null is kept and fails at the first injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert themeManagerProvider != null;
    this.themeManagerProvider = themeManagerProvider;
    assert mixpanelEventsProvider != null;
    this.mixpanelEventsProvider = mixpanelEventsProvider;
    assert apiClientServiceProvider != null;
    this.apiClientServiceProvider = apiClientServiceProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
  }

  @Override
  public void injectMembers(EditCreditCardActivity instance) {
    // A null instance throws at once, before any provider's get() runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Running the supertype injector first keeps the inherited members filled before any
    // EditCreditCardActivity setter is invoked.
    supertypeInjector.injectMembers(instance);
    instance.setThemeManager(themeManagerProvider.get());
    instance.setEvents(mixpanelEventsProvider.get());
    instance.setApiService(apiClientServiceProvider.get());
    instance.setUserSession(userSessionProvider.get());
  }

  public static MembersInjector<EditCreditCardActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ThemeManager> themeManagerProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<UserSession> userSessionProvider) {  
      return new EditCreditCardActivity_MembersInjector(supertypeInjector, themeManagerProvider, mixpanelEventsProvider, apiClientServiceProvider, userSessionProvider);
  }
}
