/*
 * Dagger factory that builds a MomentsLocalStore from the injected Application. get and
 * createStore each construct a new store, so any sharing is left to the injection scope.
 */
package com.zj.mobile.moments.model.database;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class MomentsLocalStoreFactory implements Factory<MomentsLocalStore>{
  private final Provider<Application> applicationProvider;

  public MomentsLocalStoreFactory(Provider<Application> applicationProvider) {  
    // The assert runs only when assertions are enabled; otherwise a null provider fails at the
    // first get.
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MomentsLocalStore get() {  
    return createStore();
  }

  public MomentsLocalStore createStore() {
    return new MomentsLocalStore(applicationProvider.get());
  }

  public static Factory<MomentsLocalStore> create(Provider<Application> applicationProvider) {  
    return new MomentsLocalStoreFactory(applicationProvider);
  }
}
