/*
 * Turns AppModule.providesRepository into a Factory: get() resolves the API service, the local
 * data store and the user session, in that order, and the module passes them on with the Context.
 * A null result is rejected. The RepositoryCache and RewardsCache bindings return this same
 * repository.
 */
package com.velvetro.pumpa.core;

import com.velvetro.pumpa.core.network.ApiClientService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvidesRepositoryFactory implements Factory<Repository> {
    private final AppModule module;
    private final Provider<ApiClientService> apiClientServiceProvider;
    private final Provider<LocalDataStore> localDataStoreProvider;
    private final Provider<UserSession> userSessionProvider;

    public AppModule_ProvidesRepositoryFactory(
            AppModule module,
            Provider<ApiClientService> apiClientServiceProvider,
            Provider<LocalDataStore> localDataStoreProvider,
            Provider<UserSession> userSessionProvider) {
        // The asserts only run when assertions are enabled; otherwise a null provider is stored
        // and fails on the first get().
        assert module != null;
        this.module = module;
        assert apiClientServiceProvider != null;
        this.apiClientServiceProvider = apiClientServiceProvider;
        assert localDataStoreProvider != null;
        this.localDataStoreProvider = localDataStoreProvider;
        assert userSessionProvider != null;
        this.userSessionProvider = userSessionProvider;
    }

    /**
     * The module reorders these arguments to match Repository's constructor (Context, session,
     * service, store), so keep the order used here in step with providesRepository. The factory
     * caches nothing; one repository per component relies on whatever wraps it.
     */
    @Override
    public Repository get() {
        Repository result =
                module.providesRepository(
                        apiClientServiceProvider.get(),
                        localDataStoreProvider.get(),
                        userSessionProvider.get());
        // Rejects a null repository at creation time.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<Repository> create(
            AppModule module,
            Provider<ApiClientService> apiClientServiceProvider,
            Provider<LocalDataStore> localDataStoreProvider,
            Provider<UserSession> userSessionProvider) {
        return new AppModule_ProvidesRepositoryFactory(module, apiClientServiceProvider, localDataStoreProvider, userSessionProvider);
    }
}
