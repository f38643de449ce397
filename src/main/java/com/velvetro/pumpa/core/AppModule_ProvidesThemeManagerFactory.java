/*
 * Turns AppModule.providesThemeManager into a Factory: get() resolves the Repository, the module
 * builds a ThemeManager from it and the Context, and a null result is rejected.
 */
package com.velvetro.pumpa.core;

import com.velvetro.pumpa.utils.ThemeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvidesThemeManagerFactory implements Factory<ThemeManager> {
    private final AppModule module;
    private final Provider<Repository> repoProvider;

    public AppModule_ProvidesThemeManagerFactory(AppModule module, Provider<Repository> repoProvider) {
        // Asserts act only with assertions enabled.
        assert module != null;
        this.module = module;
        assert repoProvider != null;
        this.repoProvider = repoProvider;
    }

    @Override
    public ThemeManager get() {
        ThemeManager result = module.providesThemeManager(repoProvider.get());
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    /**
     * Static shorthand for the constructor.
     */
    public static Factory<ThemeManager> create(AppModule module, Provider<Repository> repoProvider) {
        return new AppModule_ProvidesThemeManagerFactory(module, repoProvider);
    }
}
