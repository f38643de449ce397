/*
 * Turns AppModule.providesApiClient into a Factory: get() resolves the session and then the
 * business configuration, passes both to the module, and refuses a null client.
 */
package com.velvetro.pumpa.core;

import com.velvetro.pumpa.core.network.ApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvidesApiClientFactory implements Factory<ApiClient> {
    private final AppModule module;
    private final Provider<UserSession> userSessionProvider;
    private final Provider<BusinessConfiguration> businessConfigurationProvider;

    public AppModule_ProvidesApiClientFactory(
            AppModule module,
            Provider<UserSession> userSessionProvider,
            Provider<BusinessConfiguration> businessConfigurationProvider) {
        // The asserts run only with assertions enabled; without them a null provider is stored and
        // only fails on the first get().
        assert module != null;
        this.module = module;
        assert userSessionProvider != null;
        this.userSessionProvider = userSessionProvider;
        assert businessConfigurationProvider != null;
        this.businessConfigurationProvider = businessConfigurationProvider;
    }

    @Override
    public ApiClient get() {
        ApiClient result =
                module.providesApiClient(userSessionProvider.get(), businessConfigurationProvider.get());
        // Turns a null from the module into an immediate NullPointerException at creation time
        // rather than a failure at some later use.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<ApiClient> create(
            AppModule module,
            Provider<UserSession> userSessionProvider,
            Provider<BusinessConfiguration> businessConfigurationProvider) {
        return new AppModule_ProvidesApiClientFactory(module, userSessionProvider, businessConfigurationProvider);
    }
}
