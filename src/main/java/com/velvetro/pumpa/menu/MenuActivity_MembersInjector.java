/*
 * Sets a MenuActivity's injected dependencies. The BaseActivity supertype injector runs first,
 * then a Repository and a NavigationController are set, each taken fresh from its Provider during
 * the call.
 */
package com.velvetro.pumpa.menu;

import com.velvetro.pumpa.core.BaseActivity;
import com.velvetro.pumpa.core.NavigationController;
import com.velvetro.pumpa.core.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MenuActivity_MembersInjector implements MembersInjector<MenuActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<Repository> repositoryProvider;
  private final Provider<NavigationController> navigationControllerProvider;

  /**
   * The asserts guard against null arguments only when assertions are enabled. Otherwise the null
   * surfaces at injection time.
   */
  public MenuActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<Repository> repositoryProvider,
      Provider<NavigationController> navigationControllerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  @Override
  public void injectMembers(MenuActivity instance) {
    // A null target fails fast, before the supertype injector or any provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // This class calls setRepository, where the sibling activity injectors call setRepo. The
    // Repository is still taken from repositoryProvider.
    instance.setRepository(repositoryProvider.get());
    instance.setNavigationController(navigationControllerProvider.get());
  }

  /**
   * Static factory that forwards its three arguments in the same order as the constructor.
   */
  public static MembersInjector<MenuActivity> create(
      MembersInjector<BaseActivity> supertypeInjector, Provider<Repository> repositoryProvider,
      Provider<NavigationController> navigationControllerProvider) {
    return new MenuActivity_MembersInjector(supertypeInjector, repositoryProvider,
        navigationControllerProvider);
  }
}
