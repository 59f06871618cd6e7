/*
 * Dagger-style factory that returns the MomentsModule's Application on each get, throwing
 * NullPointerException if the module yields null; the component wraps it in DoubleCheck so it runs
 * once.
 */
package com.zj.mobile.moments.di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("ALL")
public final class ApplicationFactory implements Factory<Application> {
  private final MomentsModule module;

  public ApplicationFactory(MomentsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {
    return Preconditions.checkNotNull(
        module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Application> create(MomentsModule module) {
    return new ApplicationFactory(module);
  }
}
