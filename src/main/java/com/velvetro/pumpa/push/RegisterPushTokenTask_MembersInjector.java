/*
 * Supplies a RegisterPushTokenTask with an API client service and a business configuration after
 * construction. injectMembers first lets the IntentService superclass injector handle inherited
 * members. It then fetches one value from each provider and passes it to the task's setters, API
 * service first.
 */
package com.velvetro.pumpa.push;

import android.app.IntentService;

import com.velvetro.pumpa.core.BusinessConfiguration;
import com.velvetro.pumpa.core.network.ApiClientService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterPushTokenTask_MembersInjector implements MembersInjector<RegisterPushTokenTask> {
  private final MembersInjector<IntentService> supertypeInjector;
  private final Provider<ApiClientService> apiClientServiceProvider;
  private final Provider<BusinessConfiguration> businessConfigurationProvider;

  public RegisterPushTokenTask_MembersInjector(
      MembersInjector<IntentService> supertypeInjector,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<BusinessConfiguration> businessConfigurationProvider) {
    // With assertions disabled these checks do nothing, and a null provider fails only when
    // injectMembers calls it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiClientServiceProvider != null;
    this.apiClientServiceProvider = apiClientServiceProvider;
    assert businessConfigurationProvider != null;
    this.businessConfigurationProvider = businessConfigurationProvider;
  }

  @Override
  public void injectMembers(RegisterPushTokenTask instance) {
    // Null is rejected up front, before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members come first, so the subclass setters run on a fully injected superclass.
    supertypeInjector.injectMembers(instance);
    instance.setApiService(apiClientServiceProvider.get());
    instance.setBusinessConfiguration(businessConfigurationProvider.get());
  }

  /**
   * Equivalent to calling the constructor directly.
   */
  public static MembersInjector<RegisterPushTokenTask> create(
      MembersInjector<IntentService> supertypeInjector,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<BusinessConfiguration> businessConfigurationProvider) {
    return new RegisterPushTokenTask_MembersInjector(
        supertypeInjector,
        apiClientServiceProvider,
        businessConfigurationProvider);
  }
}
