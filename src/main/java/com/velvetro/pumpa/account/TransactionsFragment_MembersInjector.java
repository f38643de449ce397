/*
 * Injects a TransactionsFragment. The Fragment injector fills inherited members, then the fragment
 * receives a repository and a navigation controller through its setters, in that order. The two
 * providers are held for the injector's lifetime and asked for a value on every injectMembers
 * call, so the same injector can serve several fragment instances.
 */
package com.velvetro.pumpa.account;

import android.support.v4.app.Fragment;

import com.velvetro.pumpa.core.NavigationController;
import com.velvetro.pumpa.core.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransactionsFragment_MembersInjector
    implements MembersInjector<TransactionsFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<Repository> repositoryProvider;
  private final Provider<NavigationController> navigationControllerProvider;

  public TransactionsFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<Repository> repositoryProvider,
      Provider<NavigationController> navigationControllerProvider) {
    // Null providers are rejected only when assertions are enabled. Otherwise the null is stored
    // and throws at the first injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  @Override
  public void injectMembers(TransactionsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited Fragment members are set before the two setters below.
    supertypeInjector.injectMembers(instance);
    instance.setRepo(repositoryProvider.get());
    instance.setNavigationController(navigationControllerProvider.get());
  }

  public static MembersInjector<TransactionsFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<Repository> repositoryProvider,
      Provider<NavigationController> navigationControllerProvider) {  
      return new TransactionsFragment_MembersInjector(supertypeInjector, repositoryProvider, navigationControllerProvider);
  }
}
