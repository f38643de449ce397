/*
 * Turns AppModule.providesNavigationController into a Factory: get() resolves the user session,
 * the theme manager and the analytics events, in that order, and the module builds a
 * NavigationControllerImpl from them. A null result is rejected. This controller is also what the
 * lifecycle-callbacks and notification-actions factories consume.
 */
package com.velvetro.pumpa.core;

import com.velvetro.pumpa.utils.MixpanelEvents;
import com.velvetro.pumpa.utils.ThemeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvidesNavigationControllerFactory implements Factory<NavigationController> {
    private final AppModule module;
    private final Provider<UserSession> userSessionProvider;
    private final Provider<ThemeManager> themeManagerProvider;
    private final Provider<MixpanelEvents> eventsProvider;

    public AppModule_ProvidesNavigationControllerFactory(
            AppModule module,
            Provider<UserSession> userSessionProvider,
            Provider<ThemeManager> themeManagerProvider,
            Provider<MixpanelEvents> eventsProvider) {
        // The asserts run only when assertions are enabled; otherwise a null provider fails on the
        // first get().
        assert module != null;
        this.module = module;
        assert userSessionProvider != null;
        this.userSessionProvider = userSessionProvider;
        assert themeManagerProvider != null;
        this.themeManagerProvider = themeManagerProvider;
        assert eventsProvider != null;
        this.eventsProvider = eventsProvider;
    }

    /**
     * Resolving the theme manager pulls in Repository, which needs ApiClientService, which in turn
     * needs ApiClient. A first get() can therefore build the whole network client chain before any
     * controller exists.
     */
    @Override
    public NavigationController get() {
        NavigationController result =
                module.providesNavigationController(
                        userSessionProvider.get(), themeManagerProvider.get(), eventsProvider.get());
        // Rejects a null controller at creation time.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    /**
     * Static shorthand for the constructor, with the same argument order.
     */
    public static Factory<NavigationController> create(
            AppModule module,
            Provider<UserSession> userSessionProvider,
            Provider<ThemeManager> themeManagerProvider,
            Provider<MixpanelEvents> eventsProvider) {
        return new AppModule_ProvidesNavigationControllerFactory(     
                module, userSessionProvider, themeManagerProvider, eventsProvider);
    }
}
