/*
 * Supplies MomentsDetailActivity.momentsManager from a MomentRepository Provider. injectMembers
 * rejects a null target with NullPointerException before it asks the provider for a value.
 */
package com.zj.mobile.moments.ui.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MomentsDetailMembersInjector implements MembersInjector<MomentsDetailActivity> {
  private final Provider<com.zj.mobile.moments.model.data.MomentRepository> provider;

  public MomentsDetailMembersInjector(
      Provider<com.zj.mobile.moments.model.data.MomentRepository> provider) {
    // This check runs only when JVM assertions are enabled.
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<MomentsDetailActivity> create(
      Provider<com.zj.mobile.moments.model.data.MomentRepository> provider) {
    return new MomentsDetailMembersInjector(provider);
  }

  @Override
  public void injectMembers(MomentsDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Set from one get() per injection; whether instances are shared depends on the provider's
    // scope.
    instance.momentsManager = provider.get();
  }
}
