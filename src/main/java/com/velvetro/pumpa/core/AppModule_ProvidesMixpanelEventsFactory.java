/*
 * Turns AppModule.providesMixpanelEvents into a Factory: get() resolves the business
 * configuration, the module reads the analytics token from it, and a null wrapper is rejected.
 */
package com.velvetro.pumpa.core;

import com.velvetro.pumpa.utils.MixpanelEvents;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvidesMixpanelEventsFactory implements Factory<MixpanelEvents> {
    private final AppModule module;
    private final Provider<BusinessConfiguration> businessConfigurationProvider;

    public AppModule_ProvidesMixpanelEventsFactory(
            AppModule module,
            Provider<BusinessConfiguration> businessConfigurationProvider) {
        // Asserts are skipped unless assertions are enabled, so a null provider otherwise surfaces
        // only on the first get().
        assert module != null;
        this.module = module;
        assert businessConfigurationProvider != null;
        this.businessConfigurationProvider = businessConfigurationProvider;
    }

    @Override
    public MixpanelEvents get() {
        MixpanelEvents result =
                module.providesMixpanelEvents(businessConfigurationProvider.get());
        // Rejects a null wrapper at creation time.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<MixpanelEvents> create(
            AppModule module,
            Provider<BusinessConfiguration> businessConfigurationProvider) {
        return new AppModule_ProvidesMixpanelEventsFactory(module, businessConfigurationProvider);
    }
}
