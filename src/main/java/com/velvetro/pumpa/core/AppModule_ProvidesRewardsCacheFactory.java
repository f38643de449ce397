package com.velvetro.pumpa.core;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Hands out the RepositoryCache as its RewardsCache view.
 */
public final class AppModule_ProvidesRewardsCacheFactory implements Factory<RewardsCache> {
    private final AppModule module;
    private final Provider<RepositoryCache> repositoryProvider;

    public AppModule_ProvidesRewardsCacheFactory(AppModule module, Provider<RepositoryCache> repositoryProvider) {
        // These checks run only when assertions are enabled.
        assert module != null;
        this.module = module;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public RewardsCache get() {
        RewardsCache result = module.providesRewardsCache(repositoryProvider.get());
        // Refuses a null result from a non-@Nullable provider.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<RewardsCache> create(AppModule module, Provider<RepositoryCache> repositoryProvider) {
        return new AppModule_ProvidesRewardsCacheFactory(module, repositoryProvider);
    }
}
