/*
 * Fills an AccountActivity's dependencies for Dagger. The BaseActivity injector runs first, then
 * four providers supply a theme manager, a repository cache, an event tracker and a repository
 * through the activity's setters. The providers are stored once at construction and reused for
 * every injectMembers call, so each injection asks every provider for a value again. create is a
 * static shortcut to the constructor with the same argument order.
 */
package com.velvetro.pumpa.account;

import com.velvetro.pumpa.core.BaseActivity;
import com.velvetro.pumpa.core.Repository;
import com.velvetro.pumpa.core.RepositoryCache;
import com.velvetro.pumpa.utils.MixpanelEvents;
import com.velvetro.pumpa.utils.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountActivity_MembersInjector
    implements MembersInjector<AccountActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ThemeManager> themeManagerProvider;
  private final Provider<RepositoryCache> repositoryCacheProvider;
  private final Provider<MixpanelEvents> mixpanelEventsProvider;
  private final Provider<Repository> repositoryProvider;

  public AccountActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ThemeManager> themeManagerProvider,
      Provider<RepositoryCache> repositoryCacheProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider,
      Provider<Repository> repositoryProvider) {
    // These asserts reject null providers only when Java assertions are enabled. Otherwise a null
    // is stored and fails with NullPointerException only on the first injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert themeManagerProvider != null;
    this.themeManagerProvider = themeManagerProvider;
    assert repositoryCacheProvider != null;
    this.repositoryCacheProvider = repositoryCacheProvider;
    assert mixpanelEventsProvider != null;
    this.mixpanelEventsProvider = mixpanelEventsProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(AccountActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are filled before the subclass setters, so anything BaseActivity injects
    // is already present when these setters run.
    supertypeInjector.injectMembers(instance);
    instance.setThemeManager(themeManagerProvider.get());
    instance.setRepositoryCache(repositoryCacheProvider.get());
    instance.setEvents(mixpanelEventsProvider.get());
    instance.setRepo(repositoryProvider.get());
  }

  public static MembersInjector<AccountActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ThemeManager> themeManagerProvider,
      Provider<RepositoryCache> repositoryCacheProvider,
      Provider<MixpanelEvents> mixpanelEventsProvider,
      Provider<Repository> repositoryProvider) {  
      return new AccountActivity_MembersInjector(supertypeInjector, themeManagerProvider, repositoryCacheProvider, mixpanelEventsProvider, repositoryProvider);
  }
}
