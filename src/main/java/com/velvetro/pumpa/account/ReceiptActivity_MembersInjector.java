/*
 * Fills a ReceiptActivity's dependencies. After the BaseActivity injector sets inherited members,
 * a repository, an API client service and a theme manager are handed to the activity's setters in
 * that order. The injector keeps only providers, so it can be reused across activity instances and
 * queries each provider once per injection. create mirrors the constructor's argument order
 * exactly.
 */
package com.velvetro.pumpa.account;

import com.velvetro.pumpa.core.BaseActivity;
import com.velvetro.pumpa.core.Repository;
import com.velvetro.pumpa.core.network.ApiClientService;
import com.velvetro.pumpa.utils.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReceiptActivity_MembersInjector
    implements MembersInjector<ReceiptActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<Repository> repositoryProvider;
  private final Provider<ApiClientService> apiClientServiceProvider;
  private final Provider<ThemeManager> themeManagerProvider;

  public ReceiptActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<Repository> repositoryProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<ThemeManager> themeManagerProvider) {
    // These checks run only when Java assertions are enabled. A null provider otherwise stays
    // stored until injectMembers dereferences it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert apiClientServiceProvider != null;
    this.apiClientServiceProvider = apiClientServiceProvider;
    assert themeManagerProvider != null;
    this.themeManagerProvider = themeManagerProvider;
  }

  @Override
  public void injectMembers(ReceiptActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The BaseActivity members are injected before the three subclass setters run.
    supertypeInjector.injectMembers(instance);
    instance.setRepo(repositoryProvider.get());
    instance.setApiService(apiClientServiceProvider.get());
    instance.setThemeManager(themeManagerProvider.get());
  }

  public static MembersInjector<ReceiptActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<Repository> repositoryProvider,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<ThemeManager> themeManagerProvider) {  
      return new ReceiptActivity_MembersInjector(supertypeInjector, repositoryProvider, apiClientServiceProvider, themeManagerProvider);
  }
}
