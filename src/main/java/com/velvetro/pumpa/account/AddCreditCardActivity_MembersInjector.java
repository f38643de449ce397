/*
 * Injects an AddCreditCardActivity in two stages. The BaseActivity injector handles inherited
 * members, then the activity receives a theme manager, an API client service, an event tracker and
 * a user session from their providers. One injector object can serve many activity instances
 * because it holds only providers and calls get() on each per injection rather than keeping
 * results. The provider arguments must follow the parameter order, since create passes them
 * positionally.
 */
package com.velvetro.pumpa.account;

import com.velvetro.pumpa.core.BaseActivity;
import com.velvetro.pumpa.core.UserSession;
import com.velvetro.pumpa.core.network.ApiClientService;
import com.velvetro.pumpa.utils.MixpanelEvents;
import com.velvetro.pumpa.utils.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddCreditCardActivity_MembersInjector
    implements MembersInjector<AddCreditCardActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ThemeManager> themeManagerProvider;
  private final Provider<ApiClientService> apiClientServiceProvider;
  private final Provider<MixpanelEvents> mixpanelEventsProvider;
  private final Provider<UserSession> userSessionProvider;

  public AddCreditCardActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ThemeManager> themeManagerProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider,
      Provider<UserSession> userSessionProvider) {
    // Null checks rely on assert, so they take effect only with assertions enabled. A missing
    // provider otherwise surfaces later inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert themeManagerProvider != null;
    this.themeManagerProvider = themeManagerProvider;
    assert apiClientServiceProvider != null;
    this.apiClientServiceProvider = apiClientServiceProvider;
    assert mixpanelEventsProvider != null;
    this.mixpanelEventsProvider = mixpanelEventsProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
  }

  @Override
  public void injectMembers(AddCreditCardActivity instance) {
    // Refusing a null instance here keeps providers from being called when there is nothing to
    // inject into.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited injection happens first, so subclass setters run on an activity whose BaseActivity
    // members are already set.
    supertypeInjector.injectMembers(instance);
    instance.setThemeManager(themeManagerProvider.get());
    instance.setApiService(apiClientServiceProvider.get());
    instance.setEvents(mixpanelEventsProvider.get());
    instance.setUserSession(userSessionProvider.get());
  }

  public static MembersInjector<AddCreditCardActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ThemeManager> themeManagerProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider,
      Provider<UserSession> userSessionProvider) {  
      return new AddCreditCardActivity_MembersInjector(supertypeInjector, themeManagerProvider, apiClientServiceProvider, mixpanelEventsProvider, userSessionProvider);
  }
}
