/*
 * Assigns NewRemindActivity.thingStore from a MomentRepository Provider. The activity reads
 * thingStore when loading entries, so this must run before those lookups. A null target throws
 * NullPointerException.
 */
package com.zj.mobile.moments.ui.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewRemindMembersInjector implements MembersInjector<NewRemindActivity> {
  private final Provider<com.zj.mobile.moments.model.data.MomentRepository> provider;

  public NewRemindMembersInjector(
      Provider<com.zj.mobile.moments.model.data.MomentRepository> provider) {
    // This check runs only when JVM assertions are enabled.
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<NewRemindActivity> create(
      Provider<com.zj.mobile.moments.model.data.MomentRepository> provider) {
    return new NewRemindMembersInjector(provider);
  }

  @Override
  public void injectMembers(NewRemindActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.thingStore = provider.get();
  }
}
