/*
 * Sets a MonitoringService's injected dependencies through Dagger's MembersInjector contract. One
 * injector is kept for the Service supertype and one Provider for each of the five dependencies.
 * injectMembers first lets the supertype injector fill the inherited members. It then takes one
 * value from each provider and passes it to the matching setter. All fields are final, so one
 * instance can inject any number of services.
 */
package com.velvetro.pumpa.core.beacons;

import android.app.Service;

import com.velvetro.pumpa.core.BusinessConfiguration;
import com.velvetro.pumpa.core.Repository;
import com.velvetro.pumpa.core.UserSession;
import com.velvetro.pumpa.core.network.ApiClientService;
import com.velvetro.pumpa.notifications.NotificationFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MonitoringService_MembersInjector implements MembersInjector<MonitoringService> {
  /**
   * Injects the members declared for the Service supertype, and it always runs before this class's
   * own setters.
   */
  private final MembersInjector<Service> supertypeInjector;
  private final Provider<ApiClientService> apiClientServiceProvider;
  private final Provider<UserSession> userSessionProvider;
  private final Provider<Repository> repositoryProvider;
  private final Provider<NotificationFactory> notificationFactoryProvider;
  private final Provider<BusinessConfiguration> businessConfigurationProvider;

  public MonitoringService_MembersInjector(MembersInjector<Service> supertypeInjector,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<UserSession> userSessionProvider, Provider<Repository> repositoryProvider,
      Provider<NotificationFactory> notificationFactoryProvider,
      Provider<BusinessConfiguration> businessConfigurationProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null argument is stored
    // as it is and fails with a NullPointerException at the first injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiClientServiceProvider != null;
    this.apiClientServiceProvider = apiClientServiceProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert notificationFactoryProvider != null;
    this.notificationFactoryProvider = notificationFactoryProvider;
    assert businessConfigurationProvider != null;
    this.businessConfigurationProvider = businessConfigurationProvider;
  }

  @Override
  public void injectMembers(MonitoringService instance) {
    // A null target is rejected before any provider is asked for a value, so no provider is
    // touched on a bad call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get() is called again on every injection, so whether two services share one ApiClientService
    // depends on the provider's binding, not on this class. The setters always run in this fixed
    // order.
    instance.setApiClientService(apiClientServiceProvider.get());
    instance.setUserSession(userSessionProvider.get());
    instance.setRepo(repositoryProvider.get());
    instance.setFactory(notificationFactoryProvider.get());
    instance.setBusinessConfiguration(businessConfigurationProvider.get());
  }

  /**
   * Static factory matching the constructor, taking the same six arguments in the same order.
   */
  public static MembersInjector<MonitoringService> create(
      MembersInjector<Service> supertypeInjector,
      Provider<ApiClientService> apiClientServiceProvider,
      Provider<UserSession> userSessionProvider, Provider<Repository> repositoryProvider,
      Provider<NotificationFactory> notificationFactoryProvider,
      Provider<BusinessConfiguration> businessConfigurationProvider) {
    return new MonitoringService_MembersInjector(supertypeInjector, apiClientServiceProvider,
        userSessionProvider, repositoryProvider, notificationFactoryProvider,
        businessConfigurationProvider);
  }
}
