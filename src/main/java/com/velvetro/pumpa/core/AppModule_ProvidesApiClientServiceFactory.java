/*
 * Turns AppModule.providesApiClientService into a Factory: get() resolves the ApiClient and then
 * the UserSession, passes both to the module, and rejects a null service.
 */
package com.velvetro.pumpa.core;

import com.velvetro.pumpa.core.network.ApiClient;
import com.velvetro.pumpa.core.network.ApiClientService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvidesApiClientServiceFactory implements Factory<ApiClientService> {
    private final AppModule module;
    private final Provider<ApiClient> apiClientProvider;
    private final Provider<UserSession> userSessionProvider;

    public AppModule_ProvidesApiClientServiceFactory(
            AppModule module,
            Provider<ApiClient> apiClientProvider,
            Provider<UserSession> userSessionProvider) {
        // The asserts only act when assertions are enabled; otherwise null providers are stored
        // silently and fail on the first get().
        assert module != null;
        this.module = module;
        assert apiClientProvider != null;
        this.apiClientProvider = apiClientProvider;
        assert userSessionProvider != null;
        this.userSessionProvider = userSessionProvider;
    }

    /**
     * The binding is unscoped and this factory caches nothing, so every call returns a new
     * ApiClientService. Only the two arguments are shared, and only as far as their own providers
     * share them.
     */
    @Override
    public ApiClientService get() {
        ApiClientService result =
                module.providesApiClientService(apiClientProvider.get(), userSessionProvider.get());
        // A null result throws here, so no injected field ever receives a null service.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    /**
     * Static equivalent of the constructor.
     */
    public static Factory<ApiClientService> create(
            AppModule module,
            Provider<ApiClient> apiClientProvider,
            Provider<UserSession> userSessionProvider) {
        return new AppModule_ProvidesApiClientServiceFactory(module, apiClientProvider, userSessionProvider);
    }
}
