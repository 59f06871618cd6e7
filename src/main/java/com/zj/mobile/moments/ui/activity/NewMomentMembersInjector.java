/*
 * Sets NewMomentActivity.momentModel from a MomentRepository Provider whenever injectMembers runs.
 * A null activity is rejected with NullPointerException before the provider is asked.
 */
package com.zj.mobile.moments.ui.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewMomentMembersInjector implements MembersInjector<NewMomentActivity> {
  private final Provider<com.zj.mobile.moments.model.data.MomentRepository> provider;

  public NewMomentMembersInjector(
      Provider<com.zj.mobile.moments.model.data.MomentRepository> provider) {
    // This check runs only when JVM assertions are enabled.
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<NewMomentActivity> create(
      Provider<com.zj.mobile.moments.model.data.MomentRepository> provider) {
    return new NewMomentMembersInjector(provider);
  }

  @Override
  public void injectMembers(NewMomentActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field gets the MomentRepository returned by a single get() call for this injection.
    instance.momentModel = provider.get();
  }
}
