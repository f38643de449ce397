/*
 * Sets a NotificationDialog's injected dependencies. It first runs the injector for the
 * android.app.Dialog supertype, then sets a NavigationController and a NotificationActionsService.
 * Each value is read from its own Provider at injection time, so the providers' bindings decide
 * whether the values are shared or new.
 */
package com.velvetro.pumpa.notifications;

import android.app.Dialog;

import com.velvetro.pumpa.core.NavigationController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationDialog_MembersInjector
    implements MembersInjector<NotificationDialog> {
  private final MembersInjector<Dialog> supertypeInjector;
  private final Provider<NavigationController> navigationControllerProvider;
  /**
   * Supplies the value passed to setNotificationActions. The provider and setter names differ, so
   * keep them paired when renaming.
   */
  private final Provider<NotificationActionsService> notificationActionsServiceProvider;

  /**
   * The null checks below apply only with Java assertions enabled.
   */
  public NotificationDialog_MembersInjector(MembersInjector<Dialog> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<NotificationActionsService> notificationActionsServiceProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert notificationActionsServiceProvider != null;
    this.notificationActionsServiceProvider = notificationActionsServiceProvider;
  }

  @Override
  public void injectMembers(NotificationDialog instance) {
    // Throws before any provider or supertype injection runs, so a null dialog receives nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Dialog-level members are injected before the two setters below, which then run in this fixed
    // order.
    supertypeInjector.injectMembers(instance);
    instance.setNavigationController(navigationControllerProvider.get());
    instance.setNotificationActions(notificationActionsServiceProvider.get());
  }

  /**
   * Static factory matching the constructor's three arguments and their order.
   */
  public static MembersInjector<NotificationDialog> create(
      MembersInjector<Dialog> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<NotificationActionsService> notificationActionsServiceProvider) {
    return new NotificationDialog_MembersInjector(supertypeInjector, navigationControllerProvider,
        notificationActionsServiceProvider);
  }
}
