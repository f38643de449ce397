package com.velvetro.pumpa.core;

import dagger.internal.Factory;

/**
 * Builds the LocalDataStore that UserSession and Repository share.
 */
public final class AppModule_ProvidesDataStoreFactory implements Factory<LocalDataStore> {
    private final AppModule module;

    public AppModule_ProvidesDataStoreFactory(AppModule module) {
        // These checks run only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public LocalDataStore get() {
        LocalDataStore result = module.providesDataStore();
        // Refuses a null result from a non-@Nullable provider.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<LocalDataStore> create(AppModule module) {
        return new AppModule_ProvidesDataStoreFactory(module);
    }
}
