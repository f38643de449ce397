/*
 * Fills a TutorialActivity's injectable members: the BaseActivity injector runs first, then a
 * ThemeManager taken from the provider is passed to setThemeManager. The static create factory and
 * the constructor only store the two collaborators for later calls.
 */
package com.velvetro.pumpa.tutorial;

import com.velvetro.pumpa.core.BaseActivity;
import com.velvetro.pumpa.utils.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialActivity_MembersInjector implements MembersInjector<TutorialActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ThemeManager> themeManagerProvider;

  public TutorialActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ThemeManager> themeManagerProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise null arguments are
    // stored and fail later inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert themeManagerProvider != null;
    this.themeManagerProvider = themeManagerProvider;
  }

  @Override
  public void injectMembers(TutorialActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.setThemeManager(themeManagerProvider.get());
  }

  public static MembersInjector<TutorialActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ThemeManager> themeManagerProvider) {
    return new TutorialActivity_MembersInjector(supertypeInjector, themeManagerProvider);
  }
}
