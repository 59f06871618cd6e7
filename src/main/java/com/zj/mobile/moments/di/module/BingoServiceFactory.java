/*
 * Produces the ChatDatabaseDao by passing the Application from applicationProvider into
 * MomentsModule.provideBingoService. Each get repeats both calls, so caching comes only from the
 * DoubleCheck wrapper the component adds; a null result throws NullPointerException with the
 * message shown.
 */
package com.zj.mobile.moments.di.module;

import android.app.Application;

import com.zj.mobile.bingo.db.ChatDatabaseDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class BingoServiceFactory implements Factory<ChatDatabaseDao> {
  private final MomentsModule module;

  private final Provider<Application> applicationProvider;

  public BingoServiceFactory(MomentsModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ChatDatabaseDao get() {
    // applicationProvider.get() runs first, so a failure to obtain the Application surfaces before
    // the module method is called.
    return Preconditions.checkNotNull(
        module.provideBingoService(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChatDatabaseDao> create(MomentsModule module, Provider<Application> applicationProvider) {
    return new BingoServiceFactory(module, applicationProvider);
  }
}
