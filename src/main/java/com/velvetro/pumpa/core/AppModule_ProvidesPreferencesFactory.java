package com.velvetro.pumpa.core;

import dagger.internal.Factory;

/**
 * Builds the UserSessionStore over the app's shared preferences.
 */
public final class AppModule_ProvidesPreferencesFactory implements Factory<UserSessionStore> {
    private final AppModule module;

    public AppModule_ProvidesPreferencesFactory(AppModule module) {
        // These checks run only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public UserSessionStore get() {
        UserSessionStore result = module.providesPreferences();
        // Refuses a null result from a non-@Nullable provider.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<UserSessionStore> create(AppModule module) {
        return new AppModule_ProvidesPreferencesFactory(module);
    }
}
