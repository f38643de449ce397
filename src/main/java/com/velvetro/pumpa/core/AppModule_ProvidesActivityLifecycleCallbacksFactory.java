/*
 * Adapts AppModule.providesActivityLifecycleCallbacks to a Factory: each get() pulls a
 * NavigationController from its provider, hands it to the module and rejects a null result.
 */
package com.velvetro.pumpa.core;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvidesActivityLifecycleCallbacksFactory 
                            implements Factory<Application.ActivityLifecycleCallbacks> {
    private final AppModule module;
    private final Provider<NavigationController> navigationControllerProvider;

    public AppModule_ProvidesActivityLifecycleCallbacksFactory(
            AppModule module,
            Provider<NavigationController> navigationControllerProvider) {
        // These asserts run only when JVM assertions are enabled; otherwise a null argument is
        // stored and fails later, on the first get().
        assert module != null;
        this.module = module;
        assert navigationControllerProvider != null;
        this.navigationControllerProvider = navigationControllerProvider;
    }

    /**
     * The factory caches nothing, so how many controllers exist is decided entirely by
     * navigationControllerProvider. The module's cast can throw ClassCastException before the null
     * check is ever reached.
     */
    @Override
    public Application.ActivityLifecycleCallbacks get() {
        Application.ActivityLifecycleCallbacks result =
                module.providesActivityLifecycleCallbacks(navigationControllerProvider.get());
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    /**
     * Static shorthand for the constructor, taking the same arguments.
     */
    public static Factory<Application.ActivityLifecycleCallbacks> create(
            AppModule module,
            Provider<NavigationController> navigationControllerProvider) {
        return new AppModule_ProvidesActivityLifecycleCallbacksFactory(module, navigationControllerProvider);
    }
}
