/*
 * Turns AppModule.providesNotificationsFactory into a Factory: get() resolves a
 * NotificationActionsService, the module builds a NotificationFactory around it and the Context,
 * and a null result is rejected.
 */
package com.velvetro.pumpa.core;

import com.velvetro.pumpa.notifications.NotificationActionsService;
import com.velvetro.pumpa.notifications.NotificationFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvidesNotificationsFactoryFactory
        implements Factory<NotificationFactory> {
    private final AppModule module;
    private final Provider<NotificationActionsService> actionsServiceProvider;

    public AppModule_ProvidesNotificationsFactoryFactory(
            AppModule module,
            Provider<NotificationActionsService> actionsServiceProvider) {
        // Asserts run only with assertions enabled; a null provider otherwise fails on the first
        // get().
        assert module != null;
        this.module = module;
        assert actionsServiceProvider != null;
        this.actionsServiceProvider = actionsServiceProvider;
    }

    /**
     * Both this binding and its dependency are unscoped, so each call yields a new
     * NotificationFactory holding its own new actions service.
     */
    @Override
    public NotificationFactory get() {
        NotificationFactory result =
                module.providesNotificationsFactory(actionsServiceProvider.get());
        // Rejects a null factory at creation time.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    /**
     * Static shorthand for the constructor.
     */
    public static Factory<NotificationFactory> create(
            AppModule module,
            Provider<NotificationActionsService> actionsServiceProvider) {
        return new AppModule_ProvidesNotificationsFactoryFactory(
                module, actionsServiceProvider);
    }
}
