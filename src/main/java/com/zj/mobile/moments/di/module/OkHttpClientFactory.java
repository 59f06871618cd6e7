/*
 * Builds the OkHttpClient by fetching the Application and handing it to
 * MomentsModule.provideOkHttpClient, rejecting a null client with NullPointerException. The
 * factory itself caches nothing; the component's DoubleCheck wrapper is what makes one client
 * serve the whole graph.
 */
package com.zj.mobile.moments.di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings("ALL")
public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final MomentsModule module;

  private final Provider<Application> applicationProvider;

  public OkHttpClientFactory(MomentsModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public OkHttpClient get() {
    // The Application is requested on every get, even though the client is what gets returned.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(MomentsModule module, Provider<Application> applicationProvider) {
    return new OkHttpClientFactory(module, applicationProvider);
  }
}
