/*
 * Supplies a BarcodeScannerActivity with its API client service. injectMembers runs the
 * AppCompatActivity superclass injector, then passes one value from the provider to setApiService.
 */
package com.velvetro.pumpa.scanner;

import android.support.v7.app.AppCompatActivity;

import com.velvetro.pumpa.core.network.ApiClientService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BarcodeScannerActivity_MembersInjector implements MembersInjector<BarcodeScannerActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<ApiClientService> apiClientServiceProvider;

  public BarcodeScannerActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<ApiClientService> apiClientServiceProvider) {
    // These checks are effective only with assertions enabled; otherwise a null provider is stored
    // and fails at injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiClientServiceProvider != null;
    this.apiClientServiceProvider = apiClientServiceProvider;
  }

  @Override
  public void injectMembers(BarcodeScannerActivity instance) {
    // Throws before touching the superclass injector or the provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass injection precedes the setter, so inherited members are already in place when the
    // API service is set.
    supertypeInjector.injectMembers(instance);
    instance.setApiService(apiClientServiceProvider.get());
  }

  /**
   * Forwards both arguments to the constructor.
   */
  public static MembersInjector<BarcodeScannerActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<ApiClientService> apiClientServiceProvider) {
    return new BarcodeScannerActivity_MembersInjector(
        supertypeInjector,
        apiClientServiceProvider);
  }
}
