/*
 * Injects an App instance through Dagger's MembersInjector contract. It first lets the Application
 * injector fill inherited members, then hands the app one ActivityLifecycleCallbacks obtained from
 * its provider through setActivityLifecycleCallbacks. The static create method wires the two
 * collaborators together.
 */
package com.velvetro.pumpa;

import android.app.Application;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class App_MembersInjector
    implements MembersInjector<App> {
  private final MembersInjector<Application> supertypeInjector;
  private final Provider<Application.ActivityLifecycleCallbacks> activityLifecycleCallbacksProvider;

  public App_MembersInjector(
      MembersInjector<Application> supertypeInjector,
      Provider<Application.ActivityLifecycleCallbacks> activityLifecycleCallbacksProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert activityLifecycleCallbacksProvider != null;
    this.activityLifecycleCallbacksProvider = activityLifecycleCallbacksProvider;
  }

  @Override
  public void injectMembers(App instance) {
    // A null target fails fast with NullPointerException before any provider is asked for a value,
    // so nothing is half-injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.setActivityLifecycleCallbacks(activityLifecycleCallbacksProvider.get());
  }

  public static MembersInjector<App> create(
      MembersInjector<Application> supertypeInjector,
      Provider<Application.ActivityLifecycleCallbacks> activityLifecycleCallbacksProvider) {  
      return new App_MembersInjector(supertypeInjector, activityLifecycleCallbacksProvider);
  }
}
