/*
 * Supplies a PushNotificationListener with its dependencies after it has been constructed. The
 * constructor keeps one injector for the GcmListenerService superclass and three providers.
 * injectMembers runs the superclass injector, then pulls one value from each provider and passes
 * it to the matching setter. Values are fetched at injection time, not when this object is built,
 * so each call gets whatever its provider returns at that moment.
 */
package com.velvetro.pumpa.push;

import com.google.android.gms.gcm.GcmListenerService;
import com.velvetro.pumpa.core.NavigationController;
import com.velvetro.pumpa.core.UserSession;
import com.velvetro.pumpa.notifications.NotificationFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PushNotificationListener_MembersInjector implements MembersInjector<PushNotificationListener> {
  private final MembersInjector<GcmListenerService> supertypeInjector;
  private final Provider<UserSession> userSessionProvider;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<NotificationFactory> notificationFactoryProvider;

  public PushNotificationListener_MembersInjector(
      MembersInjector<GcmListenerService> supertypeInjector,
      Provider<UserSession> userSessionProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<NotificationFactory> notificationFactoryProvider) {
    // These asserts only run when assertions are enabled. Otherwise a null provider is stored and
    // only surfaces later, as a NullPointerException inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert notificationFactoryProvider != null;
    this.notificationFactoryProvider = notificationFactoryProvider;
  }

  @Override
  public void injectMembers(PushNotificationListener instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before the subclass setters run, which then follow in a
    // fixed order: session, navigation, factory.
    supertypeInjector.injectMembers(instance);
    instance.setUserSession(userSessionProvider.get());
    instance.setNavigationController(navigationControllerProvider.get());
    instance.setFactory(notificationFactoryProvider.get());
  }

  /**
   * Static factory that forwards its arguments unchanged to the constructor.
   */
  public static MembersInjector<PushNotificationListener> create(
      MembersInjector<GcmListenerService> supertypeInjector,
      Provider<UserSession> userSessionProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<NotificationFactory> notificationFactoryProvider) {
    return new PushNotificationListener_MembersInjector(
        supertypeInjector,
        userSessionProvider,
        navigationControllerProvider,
        notificationFactoryProvider);
  }
}
