/*
 * Builds a Gson on each get by delegating to MomentsModule.provideGson and rejecting a null
 * result; the component caches it with DoubleCheck and feeds it to the Retrofit and
 * MomentsRepository factories.
 */
package com.zj.mobile.moments.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("ALL")
public final class GsonFactory implements Factory<Gson> {
  private final MomentsModule module;

  public GsonFactory(MomentsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(MomentsModule module) {
    return new GsonFactory(module);
  }
}
