/*
 * Turns AppModule.providesUserSession into a Factory: get() resolves the UserSessionStore and then
 * the LocalDataStore, the module builds a UserSession from them, and a null result is rejected.
 * This session then feeds the API client, the API service, the repository and the navigation
 * controller.
 */
package com.velvetro.pumpa.core;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvidesUserSessionFactory implements Factory<UserSession> {
    private final AppModule module;
    private final Provider<UserSessionStore> userSessionStoreProvider;
    private final Provider<LocalDataStore> dataStoreProvider;

    public AppModule_ProvidesUserSessionFactory(
            AppModule module,
            Provider<UserSessionStore> userSessionStoreProvider,
            Provider<LocalDataStore> dataStoreProvider) {
        // The asserts run only with assertions enabled; otherwise a null provider fails on the
        // first get().
        assert module != null;
        this.module = module;
        assert userSessionStoreProvider != null;
        this.userSessionStoreProvider = userSessionStoreProvider;
        assert dataStoreProvider != null;
        this.dataStoreProvider = dataStoreProvider;
    }

    /**
     * The factory keeps no instance; because the API client, the repository and navigation all
     * depend on this binding, sharing one session among them relies on whatever wraps this
     * factory.
     */
    @Override
    public UserSession get() {
        UserSession result =
                module.providesUserSession(userSessionStoreProvider.get(), dataStoreProvider.get());
        // Rejects a null session at creation time.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    /**
     * Static shorthand for the constructor.
     */
    public static Factory<UserSession> create(
            AppModule module,
            Provider<UserSessionStore> userSessionStoreProvider,
            Provider<LocalDataStore> dataStoreProvider) {
        return new AppModule_ProvidesUserSessionFactory(module, userSessionStoreProvider, dataStoreProvider);
    }
}
