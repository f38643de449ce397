/*
 * Turns AppModule.providesNotificationActionsService into a Factory: get() resolves the navigation
 * controller, the module wraps it together with the Context, and a null result is rejected.
 */
package com.velvetro.pumpa.core;

import com.velvetro.pumpa.notifications.NotificationActionsService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvidesNotificationActionsServiceFactory
        implements Factory<NotificationActionsService> {
    private final AppModule module;
    private final Provider<NavigationController> navigationControllerProvider;

    public AppModule_ProvidesNotificationActionsServiceFactory(
            AppModule module,
            Provider<NavigationController> navigationControllerProvider) {
        // Asserts act only with assertions enabled; a null provider otherwise fails on the first
        // get().
        assert module != null;
        this.module = module;
        assert navigationControllerProvider != null;
        this.navigationControllerProvider = navigationControllerProvider;
    }

    /**
     * The binding is unscoped and nothing is cached, so every call creates a new actions service;
     * only the controller is shared, to the extent its provider shares it.
     */
    @Override
    public NotificationActionsService get() {
        NotificationActionsService result =
                module.providesNotificationActionsService(navigationControllerProvider.get());
        // A null result throws here, before it can reach a notification.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    /**
     * Static shorthand for the constructor.
     */
    public static Factory<NotificationActionsService> create(
            AppModule module,
            Provider<NavigationController> navigationControllerProvider) {
        return new AppModule_ProvidesNotificationActionsServiceFactory(
                module, navigationControllerProvider);
    }
}
