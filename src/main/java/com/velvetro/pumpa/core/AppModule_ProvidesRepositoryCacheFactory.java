package com.velvetro.pumpa.core;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Hands out the Repository as its RepositoryCache view.
 */
public final class AppModule_ProvidesRepositoryCacheFactory implements Factory<RepositoryCache> {
    private final AppModule module;
    private final Provider<Repository> repositoryProvider;

    public AppModule_ProvidesRepositoryCacheFactory(AppModule module, Provider<Repository> repositoryProvider) {
        // These checks run only when assertions are enabled.
        assert module != null;
        this.module = module;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public RepositoryCache get() {
        RepositoryCache result = module.providesRepositoryCache(repositoryProvider.get());
        // Refuses a null result from a non-@Nullable provider.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<RepositoryCache> create(AppModule module, Provider<Repository> repositoryProvider) {
        return new AppModule_ProvidesRepositoryCacheFactory(module, repositoryProvider);
    }
}
