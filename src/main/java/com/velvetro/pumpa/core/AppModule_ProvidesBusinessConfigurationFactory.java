package com.velvetro.pumpa.core;

import dagger.internal.Factory;

/**
 * Builds BusinessConfiguration, which reads the raw config resource once.
 */
public final class AppModule_ProvidesBusinessConfigurationFactory implements Factory<BusinessConfiguration> {
    private final AppModule module;

    public AppModule_ProvidesBusinessConfigurationFactory(AppModule module) {
        // These checks run only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public BusinessConfiguration get() {
        BusinessConfiguration result = module.providesBusinessConfiguration();
        // Refuses a null result from a non-@Nullable provider.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<BusinessConfiguration> create(AppModule module) {
        return new AppModule_ProvidesBusinessConfigurationFactory(module);
    }
}
