/*
 * Sets a MapActivity's injected dependencies. It runs the BaseActivity supertype injector first,
 * then sets a Repository and a ThemeManager, taking each from its Provider on every call.
 */
package com.velvetro.pumpa.menu;

import com.velvetro.pumpa.core.BaseActivity;
import com.velvetro.pumpa.core.Repository;
import com.velvetro.pumpa.utils.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapActivity_MembersInjector implements MembersInjector<MapActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<Repository> repositoryProvider;
  private final Provider<ThemeManager> themeManagerProvider;

  /**
   * Null arguments are caught here only when assertions are enabled.
   */
  public MapActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<Repository> repositoryProvider, Provider<ThemeManager> themeManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert themeManagerProvider != null;
    this.themeManagerProvider = themeManagerProvider;
  }

  @Override
  public void injectMembers(MapActivity instance) {
    // Rejects a null target before any injection step, so nothing is partly applied.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited BaseActivity members are filled first, and then setRepo and setThemeManager run in
    // that order.
    supertypeInjector.injectMembers(instance);
    instance.setRepo(repositoryProvider.get());
    instance.setThemeManager(themeManagerProvider.get());
  }

  /**
   * Static factory, equivalent to calling the constructor with the same three arguments in the
   * same order.
   */
  public static MembersInjector<MapActivity> create(
      MembersInjector<BaseActivity> supertypeInjector, Provider<Repository> repositoryProvider,
      Provider<ThemeManager> themeManagerProvider) {
    return new MapActivity_MembersInjector(supertypeInjector, repositoryProvider,
        themeManagerProvider);
  }
}
