/*
 * Injects two fields of MomentsActivity, presenter and momentRepository, each from its own
 * Provider. Both providers are fixed at construction and are asked once per injectMembers call,
 * presenter first.
 */
package com.zj.mobile.moments.ui.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MomentsMembersInjector implements MembersInjector<MomentsActivity> {
  private final Provider<com.zj.mobile.moments.presenter.MomentsPresenter> provider;

  private final Provider<com.zj.mobile.moments.model.data.MomentRepository> repositoryProvider;

  public MomentsMembersInjector(
      Provider<com.zj.mobile.moments.presenter.MomentsPresenter> provider,
      Provider<com.zj.mobile.moments.model.data.MomentRepository> repositoryProvider) {
    assert provider != null;
    this.provider = provider;
    // Like the check above, this runs only when JVM assertions are enabled.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<MomentsActivity> create(
      Provider<com.zj.mobile.moments.presenter.MomentsPresenter> provider,
      Provider<com.zj.mobile.moments.model.data.MomentRepository> repositoryProvider) {
    return new MomentsMembersInjector(provider, repositoryProvider);
  }

  @Override
  public void injectMembers(MomentsActivity instance) {
    // Null is rejected first, so neither provider is asked for a value when there is no target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = provider.get();
    // Fetched after the presenter, so if the presenter provider throws, this field stays unset.
    instance.momentRepository = repositoryProvider.get();
  }
}
